/*
 * Handles warp deletion: after a permission check it lowercases the first argument, confirms
 * through the warp manager that the warp exists, deletes it and reports back to the sender. Tab
 * completion offers the manager's current warp names for the first argument.
 */
package com.zenvaria.corex.command.warp;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.WarpManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Warpi sil.
 * Kullanım: /delwarp <name>
 */
public class DelWarpCommand extends BaseCommand {

    private final WarpManager warpManager;

    public DelWarpCommand(CoreX plugin, WarpManager warpManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.warpManager = warpManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!hasPermission(sender, "corex.warp.delete")) {
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(messageManager.getPrefix() + "§cUsage: /delwarp <name>");
            return true;
        }

        // Lowercasing matches how SetWarpCommand stores names, so "/delwarp Shop" finds a warp set
        // as "shop".
        String name = args[0].toLowerCase();

        if (!warpManager.warpExists(name)) {
            messageManager.send(sender, "warp.not-found", "%warp%", name);
            return true;
        }

        // Deletion runs only after the existence check above, so an unknown name gets the
        // not-found message and nothing is deleted.
        warpManager.deleteWarp(name);
        messageManager.send(sender, "warp.deleted", "%warp%", name);

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // The warp names are copied into a new list before being filtered against what the
            // sender has typed so far.
            return filterCompletions(new ArrayList<>(warpManager.getWarpNames()), args[0]);
        }
        return new ArrayList<>();
    }
}
