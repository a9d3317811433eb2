/*
 * Forwards each player command that got through to CommandSpyManager, without its leading slash.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.CommandSpyManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/** Passes typed commands to command spy */
public class PlayerCommandListener implements Listener {

    private final CoreX plugin;
    private final CommandSpyManager commandSpyManager;

    public PlayerCommandListener(CoreX plugin, CommandSpyManager commandSpyManager) {
        this.plugin = plugin;
        this.commandSpyManager = commandSpyManager;
    }

    /**
     * MONITOR with ignoreCancelled passes on only commands still uncancelled after every other
     * handler, and this handler leaves the event unchanged.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // Strip the leading "/"
        commandSpyManager.processCommand(event.getPlayer(), event.getMessage().substring(1));
    }
}
