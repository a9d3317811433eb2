/*
 * Records for BackManager where each player stood just before a teleport.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.BackManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

/** Saves the location before a teleport for /back */
public class PlayerTeleportListener implements Listener {

    private final BackManager backManager;

    public PlayerTeleportListener(CoreX plugin, BackManager backManager) {
        this.backManager = backManager;
    }

    /**
     * MONITOR with ignoreCancelled stores only teleports that still go ahead after every other
     * handler has run.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        backManager.saveLastLocation(event.getPlayer(), event.getFrom());
    }
}
