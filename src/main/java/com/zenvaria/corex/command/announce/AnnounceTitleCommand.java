/*
 * Shows the command arguments to every online player as a title with an optional subtitle, writes
 * nothing to chat, then confirms to the sender. The arguments are joined, split once at the first
 * pipe, and each part is colour-translated separately before sending.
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
import org.bukkit.entity.Player;

/**
 * Announce title command - Broadcast as title/subtitle
 */
public class AnnounceTitleCommand extends BaseCommand {

    public AnnounceTitleCommand(CoreX plugin, MessageManager messageManager) {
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

        String message = String.join(" ", args);
        String title;
        String subtitle = "";

        // Check if there's a separator for subtitle
        if (message.contains("|")) {
            // With a limit of 2 the split happens only at the first pipe, so "Big News | Join |
            // now" gives the title "Big News" and the subtitle "Join | now". A leading pipe leaves
            // the title empty.
            String[] parts = message.split("\\|", 2);
            title = ColorUtil.colorize(parts[0].trim());
            subtitle = ColorUtil.colorize(parts[1].trim());
        } else {
            title = ColorUtil.colorize(message);
        }

        // Send title to all players
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Uses the same tick timings as the plain announce command: 10 to fade in, 70 held and
            // 20 to fade out.
            player.sendTitle(title, subtitle, 10, 70, 20);
        }

        messageManager.send(sender, "announce.sent");
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
