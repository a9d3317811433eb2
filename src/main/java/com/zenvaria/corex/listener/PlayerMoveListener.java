/*
 * Cancels a player's pending teleport warmup when they move into another block and
 * teleport.cancel-on-move is on. The option defaults to true, and the player is then sent
 * teleport.cancelled.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.TeleportManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/** Cancels teleport warmups on movement */
public class PlayerMoveListener implements Listener {

    private final CoreX plugin;
    private final TeleportManager teleportManager;

    public PlayerMoveListener(CoreX plugin, TeleportManager teleportManager) {
        this.plugin = plugin;
        this.teleportManager = teleportManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Checked first so that most move events, which fire very often, return before any
        // location or config work.
        if (!teleportManager.hasWarmup(player.getUniqueId())) {
            return;
        }

        // Only a move to another block counts
        Location from = event.getFrom();
        Location to = event.getTo();
        // Whole blocks are compared. Moving from x 10.2 to 10.8 stays in block 10 and keeps the
        // warmup, and turning the head never changes the block.
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        if (plugin.getConfigManager().getMainConfig().getBoolean("teleport.cancel-on-move", true)) {
            teleportManager.cancelWarmup(player.getUniqueId());
            plugin.getMessageManager().send(player, "teleport.cancelled");
        }
    }
}
