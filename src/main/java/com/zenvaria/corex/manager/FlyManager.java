/*
 * Grants and revokes flight for players and tracks, in a concurrent UUID set, who has it on
 * through this class. Timed flight schedules a task that later switches flight off, and the task
 * is stored per player so a new grant, a manual disable or a logout cancels it. Taking flight from
 * an airborne player not in creative or spectator mode sets a ten-second safe-landing mark, which
 * one hasSafeLanding call consumes. World rules come from configuration as a whitelist or a
 * blacklist of world names, and a world change disables flight where it is not allowed unless the
 * player can bypass.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class FlyManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    private final CooldownManager cooldownManager;
    /**
     * Membership, not the player's own allow-flight flag, decides which way toggleFlight goes.
     */
    private final Set<UUID> flyingPlayers;
    private final Map<UUID, BukkitTask> timedFlightTasks;
    /**
     * Each mark is removed after 200 ticks or on its first read, whichever comes first.
     */
    private final Set<UUID> safeLandingPlayers;

    private List<String> worldWhitelist;
    private List<String> worldBlacklist;
    /**
     * When true only whitelisted worlds allow flight and the blacklist is ignored; when false
     * every world not blacklisted allows it.
     */
    private boolean useWhitelist;

    public FlyManager(CoreX plugin, ConfigManager configManager, CooldownManager cooldownManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.cooldownManager = cooldownManager;
        this.flyingPlayers = ConcurrentHashMap.newKeySet();
        this.timedFlightTasks = new ConcurrentHashMap<>();
        this.safeLandingPlayers = ConcurrentHashMap.newKeySet();
        reload();
    }

    public void reload() {
        this.worldWhitelist = configManager.getMainConfig().getStringList("fly.world-whitelist");
        this.worldBlacklist = configManager.getMainConfig().getStringList("fly.world-blacklist");
        this.useWhitelist = configManager.getMainConfig().getBoolean("fly.use-whitelist", false);
    }

    public boolean toggleFlight(Player player) {
        if (player == null) {
            return false;
        }

        UUID uuid = player.getUniqueId();
        if (flyingPlayers.contains(uuid)) {
            disableFlight(player);
            return false;
        } else {
            enableFlight(player);
            return true;
        }
    }

    public void enableFlight(Player player) {
        if (player == null) {
            return;
        }

        UUID uuid = player.getUniqueId();
        flyingPlayers.add(uuid);
        player.setAllowFlight(true);
        // Starts the player flying at once rather than only allowing it.
        player.setFlying(true);
    }

    public void enableTimedFlight(Player player, int seconds) {
        if (player == null || seconds <= 0) {
            return;
        }

        UUID uuid = player.getUniqueId();
        // Cancels any earlier timer first, so a new grant replaces rather than stacks: 60 seconds
        // granted and then 30 seconds ends after 30 seconds.
        cancelTimedFlight(uuid);
        enableFlight(player);

        // seconds * 20L converts to ticks, e.g. 30 seconds gives 600 ticks.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Removes its own entry before disableFlight, so cancelTimedFlight there finds nothing
            // and does not cancel this running task.
            timedFlightTasks.remove(uuid);
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                disableFlight(p);
            }
        }, seconds * 20L);

        timedFlightTasks.put(uuid, task);
    }

    public void disableFlight(Player player) {
        if (player == null) {
            return;
        }

        UUID uuid = player.getUniqueId();
        // Tracking is cleared before the game mode check, so creative and spectator players leave
        // the set even though their flight flags are untouched.
        flyingPlayers.remove(uuid);
        cancelTimedFlight(uuid);

        GameMode mode = player.getGameMode();
        if (mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR) {
            return;
        }

        // Players dropped mid-air are briefly marked for safe landing
        if (player.isFlying() && !player.isOnGround()) {
            safeLandingPlayers.add(uuid);
            // 200 ticks is about ten seconds; the mark is cleared sooner if hasSafeLanding reads
            // it.
            Bukkit.getScheduler().runTaskLater(plugin, () -> safeLandingPlayers.remove(uuid), 200L);
        }

        player.setFlying(false);
        player.setAllowFlight(false);
    }

    private void cancelTimedFlight(UUID uuid) {
        BukkitTask task = timedFlightTasks.remove(uuid);
        if (task != null) {
            task.cancel();
        }
    }

    public boolean isFlying(Player player) {
        return player != null && flyingPlayers.contains(player.getUniqueId());
    }

    // Consumes the safe-landing mark, so it applies only once
    public boolean hasSafeLanding(Player player) {
        if (player == null) {
            return false;
        }

        return safeLandingPlayers.remove(player.getUniqueId());
    }

    public boolean isFlightAllowedInWorld(World world) {
        if (world == null) {
            return false;
        }

        String worldName = world.getName();

        if (useWhitelist) {
            // Name comparison is exact and case-sensitive, as List.contains uses String.equals.
            return worldWhitelist.contains(worldName);
        } else {
            return !worldBlacklist.contains(worldName);
        }
    }

    public void handleWorldChange(Player player, World from, World to) {
        if (player == null || !isFlying(player)) {
            return;
        }

        // Bypass holders keep flight in any world.
        if (player.hasPermission("corex.fly.bypass.world") || player.hasPermission("corex.admin")) {
            return;
        }

        if (!isFlightAllowedInWorld(to)) {
            disableFlight(player);
        }
    }

    public void handleLogout(Player player) {
        if (player == null) {
            return;
        }

        UUID uuid = player.getUniqueId();
        // Only tracking, the safe-landing mark and the pending timer are cleared; the player's
        // flight flags are not changed here.
        flyingPlayers.remove(uuid);
        safeLandingPlayers.remove(uuid);
        cancelTimedFlight(uuid);
    }

    public void clearAll() {
        flyingPlayers.clear();
        safeLandingPlayers.clear();
        // Pending timers are cancelled before the map is cleared so none fires later; players'
        // flight flags are left as they are.
        for (BukkitTask task : timedFlightTasks.values()) {
            task.cancel();
        }
        timedFlightTasks.clear();
    }
}
