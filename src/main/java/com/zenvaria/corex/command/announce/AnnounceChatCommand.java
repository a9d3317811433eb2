/*
 * Broadcasts the command arguments to the whole server as one chat line, with colour codes
 * translated, then confirms to the sender. A sender who fails the corex.announce check or gives no
 * words gets no broadcast. Every path returns true, so Bukkit never prints the command's
 * registered usage text.
 */
package com.zenvaria.corex.command.announce;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Announce chat command - Broadcast message to chat only
 */
public class AnnounceChatCommand extends BaseCommand {

    public AnnounceChatCommand(CoreX plugin, MessageManager messageManager) {
        super(plugin, messageManager);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!hasPermission(sender, "corex.announce")) {
            return true;
        }

        if (args.length == 0) {
            messageManager.send(sender, "announce.usage");
            return true;
        }

        // Rejoins the split arguments with single spaces before colouring, so ["&aHi", "all"]
        // becomes "&aHi all".
        String message = String.join(" ", args);
        String coloredMessage = ColorUtil.colorize(message);

        Bukkit.broadcastMessage(coloredMessage);
        messageManager.send(sender, "announce.sent");

        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
