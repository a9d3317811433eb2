/*
 * Stores per-player command cooldowns as nested maps from UUID to lower-cased command name to an
 * expiry time in epoch milliseconds. setCooldown with a Player reads the duration from
 * configuration and skips bypass and admin holders, while the UUID overloads act without
 * permission checks. Queries treat an entry at or past its expiry as absent. An asynchronous timer
 * sweeps expired entries, then empty per-player maps, every 6000 ticks. Both map levels are
 * concurrent so the sweep can run alongside callers.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class CooldownManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    /**
     * Inner keys are lower-cased, so "Home" and "home" share one cooldown.
     */
    private final Map<UUID, Map<String, Long>> cooldowns;

    private BukkitTask cleanupTask;

    public CooldownManager(CoreX plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.cooldowns = new ConcurrentHashMap<>();
    }

    /**
     * Nothing is cached from configuration; durations are looked up on each setCooldown call.
     */
    public void reload() {
    }

    public void startCleanupTask() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }

        // 6000 ticks is about five minutes at 20 ticks per second.
        cleanupTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            long now = System.currentTimeMillis();

            cooldowns.forEach((uuid, commands) -> {
                commands.entrySet().removeIf(entry -> entry.getValue() < now);
            });

            // Runs after the inner sweep, so a player whose cooldowns have all just expired is
            // dropped in the same pass.
            cooldowns.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        }, 6000L, 6000L);
    }

    public boolean isOnCooldown(Player player, String command) {
        if (player == null) {
            return false;
        }

        // Bypass holders always read as free; the UUID overload below has no permission check.
        if (player.hasPermission("corex.cooldown.bypass") || player.hasPermission("corex.admin")) {
            return false;
        }

        return isOnCooldown(player.getUniqueId(), command);
    }

    public boolean isOnCooldown(UUID uuid, String command) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns == null) {
            return false;
        }

        Long expiry = playerCooldowns.get(command.toLowerCase());
        if (expiry == null) {
            return false;
        }

        if (System.currentTimeMillis() >= expiry) {
            // Expired entries are removed here even before the sweep runs; the inner map may stay
            // empty until the next sweep.
            playerCooldowns.remove(command.toLowerCase());
            return false;
        }

        return true;
    }

    public int getRemainingCooldown(Player player, String command) {
        if (player == null) {
            return 0;
        }

        return getRemainingCooldown(player.getUniqueId(), command);
    }

    public int getRemainingCooldown(UUID uuid, String command) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns == null) {
            return 0;
        }

        Long expiry = playerCooldowns.get(command.toLowerCase());
        if (expiry == null) {
            return 0;
        }

        long remaining = expiry - System.currentTimeMillis();
        // Rounds partial seconds up, e.g. 2300 ms remaining gives 3.
        return remaining > 0 ? (int) Math.ceil(remaining / 1000.0) : 0;
    }

    public void setCooldown(Player player, String command) {
        if (player == null) {
            return;
        }

        if (player.hasPermission("corex.cooldown.bypass") || player.hasPermission("corex.admin")) {
            return;
        }

        // The command is passed to the configuration lookup as given, not lower-cased.
        int cooldownSeconds = configManager.getDefaultCooldown(command);

        setCooldown(player.getUniqueId(), command, cooldownSeconds);
    }

    public void setCooldown(UUID uuid, String command, int seconds) {
        // A zero or negative duration sets nothing, so a configured 0 means no cooldown.
        if (seconds <= 0) {
            return;
        }

        // The long literal keeps seconds * 1000 from overflowing int; 30 seconds gives now +
        // 30000.
        long expiry = System.currentTimeMillis() + (seconds * 1000L);

        // Creates the player's inner concurrent map on first use; put replaces any running
        // cooldown with the new full duration.
        cooldowns.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                 .put(command.toLowerCase(), expiry);
    }

    public void removeCooldown(UUID uuid, String command) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns != null) {
            playerCooldowns.remove(command.toLowerCase());
        }
    }

    public void removeAllCooldowns(UUID uuid) {
        // Drops the player's whole inner map rather than emptying it.
        cooldowns.remove(uuid);
    }

    public void clearAll() {
        cooldowns.clear();
    }

    public void stopCleanupTask() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
            cleanupTask = null;
        }
    }
}
