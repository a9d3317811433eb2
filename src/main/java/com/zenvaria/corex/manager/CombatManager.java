/*
 * Tracks combat tags as expiry times in epoch milliseconds per player UUID, using a duration read
 * from configuration and skipping players with the bypass or admin permission. Tagging either side
 * of a fight sets or refreshes that expiry. Queries treat a tag at or past its expiry as gone and
 * remove it, and an asynchronous timer purges stale entries every 100 ticks. The map is concurrent
 * because that timer runs off the main thread while tagging and queries run from callers.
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

public class CombatManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    /**
     * Values are absolute expiry times: a 15-second duration tagged at time T stores T + 15000.
     */
    private final Map<UUID, Long> combatTags;

    private BukkitTask cleanupTask;
    private int combatDuration;
    private boolean enabled;

    public CombatManager(CoreX plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.combatTags = new ConcurrentHashMap<>();
        reload();
    }

    public void reload() {
        // Read only here, so config changes take effect on reload; tags already stored keep their
        // old expiry.
        this.enabled = configManager.isCombatTagEnabled();
        this.combatDuration = configManager.getCombatTagDuration();
    }

    public void startCleanupTask() {
        if (cleanupTask != null) {
            // Cancels the previous timer so calling this twice does not leave two cleanup tasks
            // running.
            cleanupTask.cancel();
        }

        cleanupTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            long now = System.currentTimeMillis();
            // 100 ticks is about five seconds at 20 ticks per second; removeIf on the concurrent
            // map's entry view tolerates puts from other threads during the sweep.
            combatTags.entrySet().removeIf(entry -> entry.getValue() < now);
        }, 100L, 100L);
    }

    public void tagPlayer(Player player) {
        if (!enabled || player == null) {
            return;
        }

        if (player.hasPermission("corex.combat.bypass") || player.hasPermission("corex.admin")) {
            return;
        }

        // The long literal keeps the multiplication from overflowing int for large durations.
        long expiry = System.currentTimeMillis() + (combatDuration * 1000L);
        // put overwrites any earlier expiry, so each hit restarts the full duration.
        combatTags.put(player.getUniqueId(), expiry);
    }

    public void tagCombat(Player attacker, Player victim) {
        if (!enabled) {
            return;
        }

        tagPlayer(attacker);
        tagPlayer(victim);
    }

    public boolean isInCombat(Player player) {
        if (!enabled || player == null) {
            return false;
        }

        // Bypass is checked at query time too, so a player tagged before gaining the permission
        // reads as not in combat; the UUID overload skips this check.
        if (player.hasPermission("corex.combat.bypass") || player.hasPermission("corex.admin")) {
            return false;
        }

        return isInCombat(player.getUniqueId());
    }

    public boolean isInCombat(UUID uuid) {
        if (!enabled) {
            return false;
        }

        Long expiry = combatTags.get(uuid);
        if (expiry == null) {
            return false;
        }

        // At exactly the expiry millisecond the tag already counts as expired, and it is removed
        // at once instead of waiting for the sweep.
        if (System.currentTimeMillis() >= expiry) {
            combatTags.remove(uuid);
            return false;
        }

        return true;
    }

    public int getRemainingTime(Player player) {
        if (player == null) {
            return 0;
        }

        return getRemainingTime(player.getUniqueId());
    }

    public int getRemainingTime(UUID uuid) {
        Long expiry = combatTags.get(uuid);
        if (expiry == null) {
            return 0;
        }

        long remaining = expiry - System.currentTimeMillis();
        // Rounds up so any partial second shows as a whole one, e.g. 1500 ms left gives 2 and 1 ms
        // gives 1; this overload ignores the enabled flag.
        return remaining > 0 ? (int) Math.ceil(remaining / 1000.0) : 0;
    }

    public void removeTag(UUID uuid) {
        combatTags.remove(uuid);
    }

    public void clearAll() {
        combatTags.clear();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void stopCleanupTask() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
            cleanupTask = null;
        }
    }
}
