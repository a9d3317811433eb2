/*
 * Lets holders of corex.reload or corex.admin, console included, reload the plugin, then confirms
 * with reload.success.
 */
package com.zenvaria.corex.command.utility;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** Reload the plugin */
public class CoreReloadCommand extends BaseCommand {

    public CoreReloadCommand(CoreX plugin, MessageManager messageManager) {
        super(plugin, messageManager);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!hasPermission(sender, "corex.reload")) {
            return true;
        }

        plugin.reload();
        messageManager.send(sender, "reload.success");
        return true;
    }
}
