/*
 * Shows the store link from the main config to any sender, with no permission or player check. The
 * %link% placeholder is filled first, then colour codes are translated. Players receive one
 * component that opens the link when clicked and shows a hover hint. Other senders, such as the
 * console, get the same coloured text with no click action.
 */
package com.zenvaria.corex.command.utility;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Show clickable store link
 */
public class StoreCommand extends BaseCommand {

    private final ConfigManager configManager;

    public StoreCommand(CoreX plugin, ConfigManager configManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.configManager = configManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Each key has a built-in default, so missing config entries still give a usable link and
        // message.
        String link = configManager.getMainConfig().getString("links.store", "https://store.example.com");
        String message = configManager.getMainConfig().getString("links.store-message", "&6Visit our store: &e%link%");
        // Because replace runs before colorize, colour codes inside the link are also translated
        // in the visible text. The click action keeps the link as read.
        message = ColorUtil.colorize(message.replace("%link%", link));

        // Components need spigot().sendMessage, which only a Player offers here; any other sender
        // gets plain text.
        if (sender instanceof Player player) {
            // Click and hover attach to the whole message component, so they work anywhere on the
            // line.
            TextComponent component = new TextComponent(message);
            component.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, link));
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                new Text("Click to visit store!")));

            player.spigot().sendMessage(component);
        } else {
            sender.sendMessage(message);
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
