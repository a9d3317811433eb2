/*
 * Shared base for the plugin's command handlers. Subclasses get the plugin and the message
 * manager, and call the guard helpers at the top of onCommand. Each guard sends its own error
 * message and returns false, so the caller can simply return. isPlayer must pass before getPlayer
 * is used.
 */
package com.zenvaria.corex.command;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** Base of all CoreX commands */
public abstract class BaseCommand implements CommandExecutor, TabCompleter {

    protected final CoreX plugin;
    protected final MessageManager messageManager;

    public BaseCommand(CoreX plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
    }

    /**
     * Passes for the given node or for corex.admin; on failure it sends errors.no-permission
     * before returning false.
     */
    protected boolean hasPermission(CommandSender sender, String node) {
        if (sender.hasPermission(node) || sender.hasPermission("corex.admin")) {
            return true;
        }
        messageManager.send(sender, "errors.no-permission");
        return false;
    }

    protected boolean isPlayer(CommandSender sender) {
        if (sender instanceof Player) {
            return true;
        }
        messageManager.send(sender, "errors.player-only");
        return false;
    }

    /**
     * Unchecked cast, so call it only after isPlayer has returned true.
     */
    protected Player getPlayer(CommandSender sender) {
        return (Player) sender;
    }

    // Options starting with the typed text, case ignored
    protected List<String> filterCompletions(List<String> options, String typed) {
        // Works on a copy, so the caller's list is never changed, even a fixed-size one from
        // Arrays.asList.
        List<String> result = new ArrayList<>(options);
        // Empty typed text keeps every option, and typed text longer than an option never matches
        // it. Example: typed "Di" keeps "disable" but drops "toggle".
        result.removeIf(option -> !option.regionMatches(true, 0, typed, 0, typed.length()));
        return result;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // By default nothing is suggested.
        return new ArrayList<>();
    }
}
