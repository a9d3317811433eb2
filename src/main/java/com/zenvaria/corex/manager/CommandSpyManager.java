/*
 * Relays commands typed by players to each online player who has spy mode on, formatted from a
 * configurable template. A command passes three filters in order before it is shown. Its first
 * word must be monitored and not ignored, the sender must not be staff when staff commands are
 * ignored, and its text must not contain any of a fixed set of credential-related words. Spy
 * membership is held only in memory in a concurrent set.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.ColorUtil;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandSpyManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    private final Set<UUID> spyingPlayers;

    /**
     * Compared against the lower-cased first word of the command text, so entries only match when
     * written in lower case and without a slash.
     */
    private List<String> monitoredCommands;
    private List<String> ignoredCommands;
    private boolean ignoreStaffCommands;
    private String format;

    public CommandSpyManager(CoreX plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.spyingPlayers = ConcurrentHashMap.newKeySet();
        reload();
    }

    public void reload() {
        this.monitoredCommands = configManager.getMainConfig().getStringList("commandspy.monitored-commands");
        this.ignoredCommands = configManager.getMainConfig().getStringList("commandspy.ignored-commands");
        // Defaults to true, so staff commands are hidden unless configured otherwise.
        this.ignoreStaffCommands = configManager.getMainConfig().getBoolean("commandspy.ignore-staff", true);
        this.format = configManager.getMainConfig().getString("commandspy.format",
            "&8[&cSPY&8] &7%player%&8: &f%command%");
    }

    public boolean toggleSpy(Player player) {
        if (player == null) {
            return false;
        }

        UUID uuid = player.getUniqueId();
        // Returns the new state: true when the player has just started spying.
        if (spyingPlayers.contains(uuid)) {
            spyingPlayers.remove(uuid);
            return false;
        } else {
            spyingPlayers.add(uuid);
            return true;
        }
    }

    public boolean isSpying(Player player) {
        return player != null && spyingPlayers.contains(player.getUniqueId());
    }

    public void processCommand(Player sender, String command) {
        if (sender == null || command == null) {
            return;
        }

        // With an empty monitored list and "tp" in the ignored list, "tp someone" stops here
        // before any permission or text check.
        if (!shouldMonitor(command)) {
            return;
        }

        if (ignoreStaffCommands && (sender.hasPermission("corex.commandspy") || sender.hasPermission("corex.admin"))) {
            return;
        }

        if (isSensitiveCommand(command)) {
            return;
        }

        String message = format
            .replace("%player%", sender.getName())
            .replace("%command%", "/" + command);
        message = ColorUtil.colorize(message);

        for (UUID uuid : spyingPlayers) {
            Player spy = Bukkit.getPlayer(uuid);
            // Spies never see their own commands, and offline UUIDs are skipped but stay in the
            // set.
            if (spy != null && spy.isOnline() && !spy.equals(sender)) {
                spy.sendMessage(message);
            }
        }
    }

    // An empty monitored list means every command not explicitly ignored is monitored
    private boolean shouldMonitor(String command) {
        // Only the first space-separated word is compared, e.g. "home bed" matches a list entry
        // "home".
        String baseCommand = command.split(" ")[0].toLowerCase();

        if (monitoredCommands.isEmpty()) {
            return !ignoredCommands.contains(baseCommand);
        }

        return monitoredCommands.contains(baseCommand) && !ignoredCommands.contains(baseCommand);
    }

    // Keeps credentials from being shown to spies
    private boolean isSensitiveCommand(String command) {
        String lower = command.toLowerCase();
        // Matches anywhere in the lower-cased text, arguments included, so "pass" already covers
        // "password" and any other word containing it.
        return lower.contains("password") ||
               lower.contains("pass") ||
               lower.contains("login") ||
               lower.contains("register") ||
               lower.contains("auth");
    }

    public boolean canUseSpy(Player player) {
        return player != null && (player.hasPermission("corex.commandspy") || player.hasPermission("corex.admin"));
    }

    public void clearAll() {
        spyingPlayers.clear();
    }
}
