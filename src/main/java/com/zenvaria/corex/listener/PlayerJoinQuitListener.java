/*
 * Controls what happens when players join and leave. On join, a player refused by an active
 * maintenance mode has the join message cleared and is kicked on a later tick. Everyone else has
 * their data loaded and gets either first-join or normal-join handling, both driven by the
 * "join-quit" section of the main config. On quit, the quit message is set or cleared by the same
 * config and world filter. The fly, teleport and combat managers then drop the player's state
 * before their data is saved and unloaded.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.FlyManager;
import com.zenvaria.corex.manager.MaintenanceManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.SpawnManager;
import com.zenvaria.corex.storage.PlayerDataManager;
import com.zenvaria.corex.util.LocationUtil;
import com.zenvaria.corex.util.PlaceholderUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinQuitListener implements Listener {

    private final CoreX plugin;
    private final MessageManager messageManager;
    private final MaintenanceManager maintenanceManager;
    private final SpawnManager spawnManager;
    private final FlyManager flyManager;
    private final PlayerDataManager playerDataManager;

    public PlayerJoinQuitListener(CoreX plugin, MessageManager messageManager,
                                   MaintenanceManager maintenanceManager, SpawnManager spawnManager,
                                   FlyManager flyManager, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
        this.maintenanceManager = maintenanceManager;
        this.spawnManager = spawnManager;
        this.flyManager = flyManager;
        this.playerDataManager = playerDataManager;
    }

    /**
     * HIGHEST priority lets the message set here override join messages set by listeners at lower
     * priorities.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Maintenance check
        if (maintenanceManager.isEnabled() && !maintenanceManager.canJoin(player)) {
            event.setJoinMessage(null);
            // The kick is scheduled with runTask instead of being called inside the join event, so
            // it runs on a later server tick. The return skips loading data for that player.
            Bukkit.getScheduler().runTask(plugin, () ->
                    player.kickPlayer(maintenanceManager.getKickMessage()));
            return;
        }

        // Load player data
        playerDataManager.loadPlayerData(player.getUniqueId());

        FileConfiguration config = plugin.getConfigManager().getMainConfig();

        // First join handling
        if (!player.hasPlayedBefore()) {
            handleFirstJoin(player, event, config);
        } else {
            handleNormalJoin(player, event, config);
        }
    }

    /**
     * The title check is nested inside the message check, so disabling the first-join message also
     * suppresses the title. The first-join teleport runs whatever the message settings are.
     */
    private void handleFirstJoin(Player player, PlayerJoinEvent event, FileConfiguration config) {
        // First join message
        if (config.getBoolean("join-quit.first-join.enabled", true)) {
            String message = config.getString("join-quit.first-join.message",
                    "&6Welcome &e%player% &6to the server for the first time!");
            message = PlaceholderUtil.process(player, message);
            event.setJoinMessage(message);

            // First join title
            if (config.getBoolean("join-quit.first-join.title.enabled", true)) {
                String title = config.getString("join-quit.first-join.title.title", "&6Welcome!");
                String subtitle = config.getString("join-quit.first-join.title.subtitle", "&eEnjoy your stay!");
                messageManager.sendTitle(player, title, subtitle, 20, 60, 20);
            }
        }

        // Teleport to first join spawn
        Location firstJoinSpawn = spawnManager.getFirstJoinLocation(player);
        if (firstJoinSpawn != null) {
            // The teleport waits one tick (1L) so it runs after the join event has finished
            // processing.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                LocationUtil.safeTeleport(player, firstJoinSpawn);
            }, 1L);
        }
    }

    /**
     * A filtered world or a missing required permission each clear the join message and return
     * before the message and title are considered. The title is sent only when the join message is
     * enabled.
     */
    private void handleNormalJoin(Player player, PlayerJoinEvent event, FileConfiguration config) {
        // Check if world is filtered
        String worldName = player.getWorld().getName();
        if (isWorldFiltered(worldName, config)) {
            event.setJoinMessage(null);
            return;
        }

        // Check permission requirement
        if (config.getBoolean("join-quit.join.require-permission", false)) {
            if (!player.hasPermission("corex.joinmessage")) {
                event.setJoinMessage(null);
                return;
            }
        }

        // Normal join message
        if (config.getBoolean("join-quit.join.enabled", true)) {
            String message = config.getString("join-quit.join.message", "&e%player% &7joined the server.");
            message = PlaceholderUtil.process(player, message);
            event.setJoinMessage(message);

            // Join title
            if (config.getBoolean("join-quit.join.title.enabled", false)) {
                String title = config.getString("join-quit.join.title.title", "&aWelcome back!");
                String subtitle = config.getString("join-quit.join.title.subtitle", "&7%player%");
                messageManager.sendTitle(player, title, subtitle, 10, 40, 10);
            }
        } else {
            // Disabling the join message sets it to null instead of keeping the server's default
            // text.
            event.setJoinMessage(null);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        FileConfiguration config = plugin.getConfigManager().getMainConfig();

        // Check if world is filtered
        String worldName = player.getWorld().getName();
        // The world filter takes precedence over the quit-enabled setting: a player leaving from a
        // filtered world never gets a quit message.
        if (isWorldFiltered(worldName, config)) {
            event.setQuitMessage(null);
        } else if (config.getBoolean("join-quit.quit.enabled", true)) {
            String message = config.getString("join-quit.quit.message", "&e%player% &7left the server.");
            message = PlaceholderUtil.process(player, message);
            event.setQuitMessage(message);
        } else {
            event.setQuitMessage(null);
        }

        // Handle logout
        flyManager.handleLogout(player);
        plugin.getTeleportManager().cancelPlayerRequests(player.getUniqueId());
        plugin.getTeleportManager().cancelWarmup(player.getUniqueId());
        plugin.getCombatManager().removeTag(player.getUniqueId());

        // Save and unload player data
        playerDataManager.savePlayerData(player.getUniqueId());
        playerDataManager.unloadPlayerData(player.getUniqueId());
    }

    /**
     * Matches the world name exactly, case included, against join-quit.disabled-worlds. When that
     * key is absent, Bukkit's getStringList returns an empty list and no world is filtered.
     */
    private boolean isWorldFiltered(String worldName, FileConfiguration config) {
        List<String> disabledWorlds = config.getStringList("join-quit.disabled-worlds");
        return disabledWorlds.contains(worldName);
    }
}
