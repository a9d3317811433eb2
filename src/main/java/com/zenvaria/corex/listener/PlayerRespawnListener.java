/*
 * Sends respawning players to the plugin spawn whenever SpawnManager returns one.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.SpawnManager;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Respawn listener - respawn at the spawn */
public class PlayerRespawnListener implements Listener {

    private final SpawnManager spawnManager;

    public PlayerRespawnListener(CoreX plugin, SpawnManager spawnManager) {
        this.spawnManager = spawnManager;
    }

    /**
     * HIGHEST priority, so this location overrides any set by lower-priority handlers.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Location spawn = spawnManager.getRespawnLocation();
        // Null when no spawn is set or teleport-on-respawn is off, and then the server's own
        // respawn point is left unchanged.
        if (spawn != null) {
            event.setRespawnLocation(spawn);
        }
    }
}
