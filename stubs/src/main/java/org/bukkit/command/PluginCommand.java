// Stand-in for the Bukkit API: a command from a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

    private final String usage;
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name);
        this.usage = usage;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    // Runs the executor; when it returns false the usage is sent, with <command> as the label
    public boolean execute(CommandSender sender, String label, String[] args) {
        // No permission test runs first, unlike Bukkit, which checks the command's permission.
        boolean ok;
        try {
            ok = executor != null && executor.onCommand(sender, this, label, args);
        } catch (Throwable e) {
            owner.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!ok && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Without a completer this gives an empty list; Bukkit tries the executor, then online
        // player names.
        List<String> list = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return list == null ? List.of() : list;
    }
}
