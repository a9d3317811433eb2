/*
 * Sends the command arguments, with colour codes translated, both as a chat broadcast and as an
 * on-screen title to every player online at that moment, then confirms to the sender. The
 * permission check and the empty-argument check run first, and either one stops the command before
 * anything is sent.
 */
package com.zenvaria.corex.command.announce;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Announce command - Broadcast message
 */
public class AnnounceCommand extends BaseCommand {

    public AnnounceCommand(CoreX plugin, MessageManager messageManager) {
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
        String coloredMessage = ColorUtil.colorize(message);

        Bukkit.broadcastMessage(coloredMessage);

        // Also show as title to all players
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Title timings are in ticks: 10 to fade in, 70 on screen and 20 to fade out. At 20
            // ticks per second that is about 0.5, 3.5 and 1 second, and the subtitle is left
            // empty.
            player.sendTitle(coloredMessage, "", 10, 70, 20);
        }

        messageManager.send(sender, "announce.sent");
        return true;
    }
}
