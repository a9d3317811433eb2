/*
 * Handles a player command that either flips the sender's staff chat mode or relays its arguments
 * as one staff chat message. Sender and permission checks come first, then the first argument
 * picks the branch. The toggle state and message delivery belong to StaffChatManager; the only
 * reply sent here is the toggle confirmation.
 */
package com.zenvaria.corex.command.staff;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.StaffChatManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Toggle staff chat or send a single message
 */
public class StaffChatCommand extends BaseCommand {

    private final StaffChatManager staffChatManager;

    public StaffChatCommand(CoreX plugin, StaffChatManager staffChatManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.staffChatManager = staffChatManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) return true;
        if (!hasPermission(sender, "corex.staffchat")) return true;

        Player player = getPlayer(sender);

        // Toggle mode
        if (args.length == 0 || args[0].equalsIgnoreCase("toggle")) {
            // No arguments, or a first word of "toggle" in any case, flips the mode. The returned
            // value is the new state and picks the on or off message key.
            boolean enabled = staffChatManager.toggleStaffChat(player);
            if (enabled) {
                messageManager.send(sender, "staffchat.toggled-on");
            } else {
                messageManager.send(sender, "staffchat.toggled-off");
            }
            return true;
        }

        // Single message mode
        String message = String.join(" ", args);
        // Any other arguments are joined with single spaces, so "/sc hello world" sends "hello
        // world". A message whose first word is "toggle" can never be sent this way.
        staffChatManager.sendMessage(player, message);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Only the toggle keyword is offered, filtered against the partly typed first
            // argument.
            return filterCompletions(Arrays.asList("toggle"), args[0]);
        }
        return new ArrayList<>();
    }
}
