/*
 * Handles the maintenance subcommands: turning the mode on or off, toggling it, adding or removing
 * players on its whitelist, and reporting status. All state lives in MaintenanceManager. This
 * class reads the first argument, checks that a name is present where one is needed, and reports
 * the outcome through message keys. With no arguments, or with "status", it shows the current
 * state.
 */
package com.zenvaria.corex.command.maintenance;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MaintenanceManager;
import com.zenvaria.corex.manager.MessageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Maintenance mode command
 */
public class MaintenanceCommand extends BaseCommand {

    private final MaintenanceManager maintenanceManager;

    public MaintenanceCommand(CoreX plugin, MaintenanceManager maintenanceManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.maintenanceManager = maintenanceManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!hasPermission(sender, "corex.maintenance")) {
            return true;
        }

        if (args.length == 0) {
            showStatus(sender);
            return true;
        }

        // Subcommands match case-insensitively, so "ON" and "Enable" both reach the enable branch.
        String action = args[0].toLowerCase();
        switch (action) {
            case "on", "enable" -> {
                maintenanceManager.enable();
                messageManager.send(sender, "maintenance.enabled");
            }
            case "off", "disable" -> {
                maintenanceManager.disable();
                messageManager.send(sender, "maintenance.disabled");
            }
            case "toggle" -> {
                // toggle() returns the new state, and that picks the message: true means
                // maintenance has just been enabled.
                boolean enabled = maintenanceManager.toggle();
                if (enabled) {
                    messageManager.send(sender, "maintenance.enabled");
                } else {
                    messageManager.send(sender, "maintenance.disabled");
                }
            }
            case "add" -> {
                // The add and remove subcommands need a name in args[1]. Anything after it is
                // ignored.
                if (args.length < 2) {
                    messageManager.send(sender, "maintenance.add.usage");
                    return true;
                }
                addToWhitelist(sender, args[1]);
            }
            case "remove" -> {
                if (args.length < 2) {
                    messageManager.send(sender, "maintenance.remove.usage");
                    return true;
                }
                removeFromWhitelist(sender, args[1]);
            }
            case "status" -> showStatus(sender);
            // Any other first word, such as a typo, gets only the usage message and changes
            // nothing.
            default -> messageManager.send(sender, "maintenance.usage");
        }

        return true;
    }

    private void showStatus(CommandSender sender) {
        boolean enabled = maintenanceManager.isEnabled();
        // The status value carries & colour codes for green or red and replaces %status% in the
        // message.
        String status = enabled ? "&aEnabled" : "&cDisabled";
        messageManager.send(sender, "maintenance.status", "%status%", status);
    }

    private void addToWhitelist(CommandSender sender, String playerName) {
        // The whitelist is keyed by UUID, so the name is resolved through Bukkit's offline-player
        // lookup and the player does not have to be online.
        OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
        UUID uuid = target.getUniqueId();

        // An existing entry is reported and left unchanged, so adding the same player twice never
        // calls addToWhitelist a second time.
        if (maintenanceManager.isWhitelisted(uuid)) {
            messageManager.send(sender, "maintenance.already-whitelisted", "%player%", playerName);
            return;
        }

        maintenanceManager.addToWhitelist(uuid);
        messageManager.send(sender, "maintenance.added", "%player%", playerName);
    }

    private void removeFromWhitelist(CommandSender sender, String playerName) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
        UUID uuid = target.getUniqueId();

        // Works like the add path in reverse: removing a UUID that is not on the list only sends a
        // notice.
        if (!maintenanceManager.isWhitelisted(uuid)) {
            messageManager.send(sender, "maintenance.not-whitelisted", "%player%", playerName);
            return;
        }

        maintenanceManager.removeFromWhitelist(uuid);
        messageManager.send(sender, "maintenance.removed", "%player%", playerName);
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Only the short forms are suggested. The enable and disable aliases are accepted but
            // never offered.
            return filterCompletions(Arrays.asList("on", "off", "toggle", "add", "remove", "status"), args[0]);
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove"))) {
            // Names are suggested only from online players, although add and remove also accept
            // typed names of offline players.
            List<String> players = Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList());
            return filterCompletions(players, args[1]);
        }
        return new ArrayList<>();
    }
}
