/*
 * Tracks who has staff chat toggled, in a concurrent set. It recognises messages that start with
 * the configured prefix. sendMessage formats a line and sends it to every online player with
 * corex.staffchat or corex.admin, and to the console log. Prefix and format are read from the main
 * config at construction and on reload.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.ColorUtil;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Staff chat manager */
public class StaffChatManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    private final Set<UUID> toggledPlayers;

    private String prefix;
    private String format;

    public StaffChatManager(CoreX plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.toggledPlayers = ConcurrentHashMap.newKeySet();
        reload();
    }

    public void reload() {
        this.prefix = configManager.getMainConfig().getString("staffchat.prefix", "#");
        this.format = configManager.getMainConfig().getString("staffchat.format",
            "&8[&cStaff&8] &7%player%&8: &f%message%");
    }

    public boolean canUseStaffChat(Player player) {
        return player.hasPermission("corex.staffchat") || player.hasPermission("corex.admin");
    }

    /**
     * remove returning true means the player had it on, so it is now off; otherwise the player is
     * added and true is returned.
     */
    public boolean toggleStaffChat(Player player) {
        UUID uuid = player.getUniqueId();
        if (toggledPlayers.remove(uuid)) {
            return false;
        }
        toggledPlayers.add(uuid);
        return true;
    }

    public boolean hasStaffChatToggled(Player player) {
        return toggledPlayers.contains(player.getUniqueId());
    }

    public boolean isStaffChatMessage(String message) {
        // With prefix "#", "#hello" counts, while "#" and "#   " do not, because only blanks
        // follow.
        return message.startsWith(prefix) && !message.substring(prefix.length()).isBlank();
    }

    public String stripPrefix(String message) {
        // "# hi there" becomes "hi there". This relies on isStaffChatMessage having passed first.
        return message.substring(prefix.length()).trim();
    }

    // Sent to every online staff member and logged to the console
    public void sendMessage(Player sender, String message) {
        // The message is inserted before colorize, so & codes typed by the sender also turn into
        // colours.
        String formatted = ColorUtil.colorize(format
            .replace("%player%", sender.getName())
            .replace("%message%", message));

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Recipients are chosen by permission, not by toggle state.
            if (canUseStaffChat(player)) {
                player.sendMessage(formatted);
            }
        }
        // The console gets the same line with colours removed.
        plugin.getLogger().info(ColorUtil.stripColor(formatted));
    }

    public void clearAll() {
        toggledPlayers.clear();
    }
}
