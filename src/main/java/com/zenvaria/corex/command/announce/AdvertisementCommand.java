/*
 * Handles one command with subcommands. With no argument or with "toggle", a player switches
 * whether they see advertisements. "list" shows every category sorted by name with its on/off
 * state and message count. "enable" and "disable" switch a whole category through
 * AdvertisementManager. Any other word prints the usage message, and tab completion offers the
 * subcommands and, after enable or disable, the category names.
 */
package com.zenvaria.corex.command.announce;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.AdvertisementManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.model.Advertisement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Toggle and manage timed advertisements
 */
public class AdvertisementCommand extends BaseCommand {

    private final AdvertisementManager advertisementManager;

    public AdvertisementCommand(CoreX plugin, AdvertisementManager advertisementManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.advertisementManager = advertisementManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The first argument is lower-cased so "LIST" and "list" pick the same case, and no
        // arguments at all means toggle.
        String action = args.length == 0 ? "toggle" : args[0].toLowerCase();

        switch (action) {
            case "toggle" -> {
                // The player check comes first because getPlayer casts the sender, so a console
                // sender gets errors.player-only and never reaches the permission check.
                if (!isPlayer(sender) || !hasPermission(sender, "corex.advertisement")) return true;
                Player player = getPlayer(sender);
                advertisementManager.toggleAdvertisements(player);
                // The state is read back after toggling rather than assumed, so the message
                // matches what the manager now holds.
                if (advertisementManager.isAdvertisementsEnabled(player)) {
                    messageManager.send(sender, "advertisement.enabled");
                } else {
                    messageManager.send(sender, "advertisement.disabled");
                }
            }
            case "list" -> {
                if (!hasPermission(sender, "corex.advertisement.manage")) return true;
                messageManager.send(sender, "advertisement.list-header");
                // Keys are lower-case names, so the TreeMap sorts by name
                for (Advertisement ad : new TreeMap<>(advertisementManager.getAllAdvertisements()).values()) {
                    // The status values carry & colour codes, and MessageManager colorizes after
                    // filling placeholders, so they show as green or red.
                    messageManager.send(sender, "advertisement.list-entry", "%category%", ad.getName(),
                            "%status%", ad.isEnabled() ? "&aon" : "&coff",
                            "%count%", String.valueOf(ad.getMessages().size()));
                }
            }
            case "enable", "disable" -> {
                if (!hasPermission(sender, "corex.advertisement.manage")) return true;
                // Both words need a category name as the second argument; without it only the
                // usage message is sent.
                if (args.length < 2) {
                    messageManager.send(sender, "advertisement.usage");
                    return true;
                }
                // The map is looked up by the lower-cased argument, so "Vote" and "vote" find the
                // same category, while the reply uses the category's own name.
                Advertisement ad = advertisementManager.getAllAdvertisements().get(args[1].toLowerCase());
                if (ad == null) {
                    messageManager.send(sender, "advertisement.not-found", "%category%", args[1]);
                    return true;
                }
                // Both subcommands share this block, and the action word alone decides the new
                // state.
                boolean enable = action.equals("enable");
                advertisementManager.setCategoryEnabled(ad.getName(), enable);
                messageManager.send(sender, enable ? "advertisement.category-enabled" : "advertisement.category-disabled",
                        "%category%", ad.getName());
            }
            default -> messageManager.send(sender, "advertisement.usage");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return filterCompletions(Arrays.asList("toggle", "list", "enable", "disable"), args[0]);
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("disable"))) {
            // Category names come in map order; only the prefix filter is applied, with no
            // sorting.
            List<String> categories = advertisementManager.getAllAdvertisements().values().stream()
                    .map(Advertisement::getName)
                    .collect(Collectors.toList());
            return filterCompletions(categories, args[1]);
        }
        return new ArrayList<>();
    }
}
