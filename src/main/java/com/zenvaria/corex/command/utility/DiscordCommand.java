/*
 * Shows the Discord invite link from the main config to any sender, with no permission or player
 * check. The %link% placeholder is filled before colour codes are translated. Players get one
 * clickable component that opens the link and shows a hover hint. Other senders, such as the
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
 * Show clickable Discord link
 */
public class DiscordCommand extends BaseCommand {

    private final ConfigManager configManager;

    public DiscordCommand(CoreX plugin, ConfigManager configManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.configManager = configManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both config keys fall back to built-in defaults, so a missing entry still gives a link
        // and a message.
        String link = configManager.getMainConfig().getString("links.discord", "https://discord.gg/example");
        String message = configManager.getMainConfig().getString("links.discord-message", "&bJoin our Discord: &e%link%");
        // The replacement runs before colorize, so colour codes inside the link are translated in
        // the shown text. The click action uses the link as read.
        message = ColorUtil.colorize(message.replace("%link%", link));

        // Only a Player exposes spigot().sendMessage for components, so every other sender takes
        // the plain branch.
        if (sender instanceof Player player) {
            // The whole message becomes one component, so the click and the hover work anywhere on
            // the line, not only on the link text.
            TextComponent component = new TextComponent(message);
            component.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, link));
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                new Text("Click to join Discord!")));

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
