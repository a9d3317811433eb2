/*
 * Handles delayed teleports and player-to-player requests. teleportWithWarmup either teleports at
 * once or schedules a task stored in warmups, keyed by the moving player, so the move and damage
 * listeners can cancel it. A warmup's callback gets the safeTeleport result when the task runs, or
 * false when cancelled. Requests are kept one per target and expire lazily when read, and
 * acceptRequest starts a "tpa" warmup for whichever side moves.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.model.TeleportRequest;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.LocationUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/** Teleport warmup and request manager */
public class TeleportManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    private final Map<UUID, Warmup> warmups;
    /**
     * One pending request per target, so sending another to the same target replaces the first.
     */
    private final Map<UUID, TeleportRequest> requests; // Keyed by target

    /**
     * Keeps the callback next to its task so a cancel can still report failure to the caller.
     */
    private record Warmup(BukkitTask task, Consumer<Boolean> callback) {
    }

    public TeleportManager(CoreX plugin, ConfigManager configManager, CooldownManager cooldownManager,
                           CombatManager combatManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.warmups = new ConcurrentHashMap<>();
        this.requests = new ConcurrentHashMap<>();
    }

    public void reload() {
    }

    public void teleportWithWarmup(Player player, Location location, String type, Consumer<Boolean> callback) {
        int seconds = configManager.getWarmup(type);

        // Zero or negative seconds, or either bypass permission, skips the delay, and the callback
        // then runs right away.
        if (seconds <= 0 || player.hasPermission("corex.warmup.bypass") || player.hasPermission("corex.admin")) {
            callback.accept(LocationUtil.safeTeleport(player, location));
            return;
        }

        UUID uuid = player.getUniqueId();
        plugin.getMessageManager().send(player, "teleport.warmup", "%time%", String.valueOf(seconds));
        // Any earlier warmup for this player is cancelled first, with its callback getting false,
        // so at most one per player is stored.
        cancelWarmup(uuid);

        // The entry is removed before teleporting, so hasWarmup is already false while the
        // teleport and callback run. The delay is in ticks: 3 seconds becomes 60.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            warmups.remove(uuid);
            callback.accept(LocationUtil.safeTeleport(player, location));
        }, seconds * 20L);

        warmups.put(uuid, new Warmup(task, callback));
    }

    public boolean hasWarmup(UUID uuid) {
        return warmups.containsKey(uuid);
    }

    public void cancelWarmup(UUID uuid) {
        // Remove comes before cancel, so a second call for the same player finds nothing and does
        // nothing.
        Warmup warmup = warmups.remove(uuid);
        if (warmup != null) {
            warmup.task().cancel();
            warmup.callback().accept(false);
        }
    }

    public void cancelAllWarmups() {
        warmups.keySet().forEach(this::cancelWarmup);
    }

    public void sendRequest(Player requester, Player target, boolean here) {
        requests.put(target.getUniqueId(), new TeleportRequest(requester.getUniqueId(), target.getUniqueId(), here));
    }

    public TeleportRequest getPendingRequest(UUID target) {
        TeleportRequest request = requests.get(target);
        if (request == null) {
            return null;
        }

        // The default 60 seconds gives 60000 ms. An expired request is dropped here when read, not
        // by a timer.
        long timeout = configManager.getMainConfig().getInt("teleport.request-timeout", 60) * 1000L;
        if (System.currentTimeMillis() - request.getCreatedAt() > timeout) {
            requests.remove(target);
            return null;
        }

        return request;
    }

    public boolean acceptRequest(Player target) {
        TeleportRequest request = getPendingRequest(target.getUniqueId());
        if (request == null) {
            plugin.getMessageManager().send(target, "tpa.no-pending");
            return false;
        }

        // The request is used up before the requester is checked, so an offline requester still
        // clears it.
        requests.remove(target.getUniqueId());

        Player requester = Bukkit.getPlayer(request.getRequester());
        if (requester == null) {
            plugin.getMessageManager().send(target, "tpa.requester-offline");
            return false;
        }

        // A "here" request moves the target to the requester
        Player mover = request.isHere() ? target : requester;
        Player destination = request.isHere() ? requester : target;
        // The destination is taken now, so the mover lands where the other player stood at accept
        // time, not where they are when the warmup ends. The callback ignores the result.
        teleportWithWarmup(mover, destination.getLocation(), "tpa", success -> {
        });

        return true;
    }

    public void denyRequest(Player target) {
        requests.remove(target.getUniqueId());
    }

    public void cancelPlayerRequests(UUID uuid) {
        // Drops every request the player either sent or received.
        requests.values().removeIf(request -> request.getRequester().equals(uuid) || request.getTarget().equals(uuid));
    }

    public void clearAll() {
        cancelAllWarmups();
        requests.clear();
    }
}
