/*
 * Looks up message texts by key in the messages config, fills in placeholders, and sends the
 * result behind the prefix. Titles go through PlaceholderUtil instead.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.ColorUtil;
import com.zenvaria.corex.util.PlaceholderUtil;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Message manager */
public class MessageManager {

    private final ConfigManager configManager;
    private String prefix;

    public MessageManager(CoreX plugin, ConfigManager configManager) {
        this.configManager = configManager;
        reload();
    }

    public void reload() {
        // Colorized once here, so a changed prefix shows only after reload.
        prefix = ColorUtil.colorize(configManager.getMessages().getString("prefix", ""));
    }

    public String getPrefix() {
        return prefix;
    }

    // A missing key sends the key itself, an empty text sends nothing
    public void send(CommandSender sender, String key, String... placeholderAndValue) {
        String text = configManager.getMessages().getString(key, key);
        if (text.isEmpty()) return;

        // Arguments are read as placeholder-value pairs, and a trailing odd argument is ignored.
        // Example: ("%player%", "Alex") turns "Hi %player%" into "Hi Alex".
        for (int i = 0; i + 1 < placeholderAndValue.length; i += 2) {
            text = text.replace(placeholderAndValue[i], placeholderAndValue[i + 1]);
        }
        // Colour codes are applied after placeholders are filled, so & codes inside values such as
        // "&aon" are coloured too.
        sender.sendMessage(prefix + ColorUtil.colorize(text));
    }

    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(PlaceholderUtil.process(player, title), PlaceholderUtil.process(player, subtitle),
                fadeIn, stay, fadeOut);
    }
}
