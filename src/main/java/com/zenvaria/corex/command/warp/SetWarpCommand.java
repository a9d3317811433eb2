/*
 * Stores a warp at the sending player's current location. Only players holding the set permission
 * get past the checks. The first argument, lowercased, becomes the warp name, and an optional
 * second argument starting with "-p:" supplies a permission node kept with the warp. Tab
 * completion suggests a few sample names and then the permission flag prefix.
 */
package com.zenvaria.corex.command.warp;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.WarpManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Warpi ayarla.
 * Kullanım: /setwarp <name> [-p:permission]
 */
public class SetWarpCommand extends BaseCommand {

    private final WarpManager warpManager;

    public SetWarpCommand(CoreX plugin, WarpManager warpManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.warpManager = warpManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) {
            return true;
        }

        if (!hasPermission(sender, "corex.warp.set")) {
            return true;
        }

        Player player = getPlayer(sender);

        if (args.length < 1) {
            messageManager.send(sender, "warp.set.usage");
            return true;
        }

        // Names are stored in lowercase, and WarpCommand and DelWarpCommand also lowercase their
        // argument, so lookups ignore case.
        String name = args[0].toLowerCase();
        String permission = null;

        // Check for -p: flag for permission
        if (args.length > 1 && args[1].startsWith("-p:")) {
            // Drops the three-character "-p:" prefix, so "-p:corex.warp.vip" yields
            // "corex.warp.vip". A bare "-p:" gives an empty string, not null. A second argument
            // without the prefix is ignored, and the warp is saved with a null permission.
            permission = args[1].substring(3);
        }

        // The location is read at the moment the command runs, so the warp is placed wherever the
        // player stands.
        warpManager.setWarp(name, player.getLocation(), permission);
        messageManager.send(sender, "warp.set.success", "%warp%", name);

        if (permission != null) {
            messageManager.send(sender, "warp.set.permission", "%permission%", permission);
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return filterCompletions(Arrays.asList("spawn", "shop", "pvp", "mine"), args[0]);
        } else if (args.length == 2) {
            // The suggestion is only a prefix, which the player completes with their own node
            // name.
            return filterCompletions(Arrays.asList("-p:corex.warp."), args[1]);
        }
        return new ArrayList<>();
    }
}
