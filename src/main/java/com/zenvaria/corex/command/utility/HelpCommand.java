/*
 * Sends the main config's help.lines list line by line to any sender with corex.help, without the
 * message prefix.
 */
package com.zenvaria.corex.command.utility;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.ColorUtil;
import com.zenvaria.corex.util.PlaceholderUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Show the help lines from the config */
public class HelpCommand extends BaseCommand {

    private final ConfigManager configManager;

    public HelpCommand(CoreX plugin, ConfigManager configManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.configManager = configManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!hasPermission(sender, "corex.help")) {
            return true;
        }

        for (String line : configManager.getMainConfig().getStringList("help.lines")) {
            // Players get PlaceholderUtil processing of the line, while other senders such as the
            // console get colour codes only. A missing list yields an empty list, so nothing is
            // sent.
            sender.sendMessage(sender instanceof Player player
                    ? PlaceholderUtil.process(player, line) : ColorUtil.colorize(line));
        }
        return true;
    }
}
