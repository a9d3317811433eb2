/*
 * On every world change, hands FlyManager the player, the world they left and the world they are
 * now in, so it can decide what happens to their flight.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.FlyManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

/** Checks flight on world change */
public class PlayerWorldChangeListener implements Listener {

    private final CoreX plugin;
    private final FlyManager flyManager;

    public PlayerWorldChangeListener(CoreX plugin, FlyManager flyManager) {
        this.plugin = plugin;
        this.flyManager = flyManager;
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        // getFrom is the old world, and player.getWorld() already returns the new one when this
        // event fires.
        flyManager.handleWorldChange(player, event.getFrom(), player.getWorld());
    }
}
