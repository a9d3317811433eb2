/*
 * Passes every dying player to BackManager at normal priority.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.BackManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/** Saves death locations for /back */
public class PlayerDeathListener implements Listener {

    private final BackManager backManager;

    public PlayerDeathListener(CoreX plugin, BackManager backManager) {
        this.backManager = backManager;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // event.getEntity() on this event is the player who died.
        backManager.saveDeathLocation(event.getEntity());
    }
}
