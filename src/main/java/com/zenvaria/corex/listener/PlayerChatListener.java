/*
 * Diverts chat from staff-chat users into the staff channel. A message carrying the staff-chat
 * prefix is sent there with the prefix stripped. While a user has staff chat toggled on, any plain
 * message goes there too. In both cases the public chat event is cancelled; players who cannot use
 * staff chat pass through untouched.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.StaffChatManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatListener implements Listener {

    private final CoreX plugin;
    private final StaffChatManager staffChatManager;

    public PlayerChatListener(CoreX plugin, StaffChatManager staffChatManager) {
        this.plugin = plugin;
        this.staffChatManager = staffChatManager;
    }

    /**
     * LOWEST priority makes this run ahead of handlers registered at higher priorities.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();

        if (!staffChatManager.canUseStaffChat(player)) {
            return;
        }

        // Check for staff chat prefix
        if (staffChatManager.isStaffChatMessage(message)) {
            event.setCancelled(true);
            String cleanMessage = staffChatManager.stripPrefix(message);
            staffChatManager.sendMessage(player, cleanMessage);
            return;
        }

        // Check if staff chat is toggled
        if (staffChatManager.hasStaffChatToggled(player)) {
            event.setCancelled(true);
            staffChatManager.sendMessage(player, message);
        }
    }
}
