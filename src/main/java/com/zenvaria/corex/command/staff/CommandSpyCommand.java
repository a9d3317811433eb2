/*
 * Toggles command spy for the calling player. After the player and corex.commandspy checks,
 * CommandSpyManager flips the state, and its returned value picks the enabled or disabled message.
 */
package com.zenvaria.corex.command.staff;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.CommandSpyManager;
import com.zenvaria.corex.manager.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Toggle command spy
 */
public class CommandSpyCommand extends BaseCommand {

    private final CommandSpyManager commandSpyManager;

    public CommandSpyCommand(CoreX plugin, CommandSpyManager commandSpyManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.commandSpyManager = commandSpyManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) return true;
        if (!hasPermission(sender, "corex.commandspy")) return true;

        // The returned flag is the new state, so no second lookup is needed.
        if (commandSpyManager.toggleSpy(getPlayer(sender))) {
            messageManager.send(sender, "commandspy.enabled");
        } else {
            messageManager.send(sender, "commandspy.disabled");
        }
        return true;
    }
}
