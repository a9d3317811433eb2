/*
 * Holds maintenance mode state: an on/off flag and a whitelist of player UUID strings. Both are
 * read from DataStorage at construction and on reload. Every change (enable, disable, toggle, a
 * real whitelist add or remove) writes the whole state back and saves the file immediately.
 * canJoin decides entry by whitelist or bypass permission, and getKickMessage builds the colorized
 * kick text from the main config.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.storage.DataStorage;
import com.zenvaria.corex.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Maintenance mode manager */
public class MaintenanceManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    private final DataStorage dataStorage;

    private boolean enabled;
    /**
     * UUIDs are kept as strings, the same form in which they are saved.
     */
    private List<String> whitelist;

    public MaintenanceManager(CoreX plugin, ConfigManager configManager, DataStorage dataStorage) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.dataStorage = dataStorage;
        reload();
    }

    public void reload() {
        this.enabled = dataStorage.getData().getBoolean("maintenance.enabled", false);
        // Copied into a new ArrayList so later adds and removes never touch the list the config
        // returned.
        this.whitelist = new ArrayList<>(dataStorage.getData().getStringList("maintenance.whitelist"));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
        save();
    }

    public void disable() {
        enabled = false;
        save();
    }

    public boolean toggle() {
        enabled = !enabled;
        save();
        return enabled;
    }

    public boolean isWhitelisted(UUID uuid) {
        return whitelist.contains(uuid.toString());
    }

    public void addToWhitelist(UUID uuid) {
        // Duplicates are skipped and nothing is saved when nothing changed. Removal likewise saves
        // only when an entry was really there.
        if (!isWhitelisted(uuid)) {
            whitelist.add(uuid.toString());
            save();
        }
    }

    public void removeFromWhitelist(UUID uuid) {
        if (whitelist.remove(uuid.toString())) {
            save();
        }
    }

    /**
     * Does not look at enabled, so whether maintenance is on is checked separately.
     */
    public boolean canJoin(Player player) {
        return isWhitelisted(player.getUniqueId())
            || player.hasPermission("corex.maintenance.bypass")
            || player.hasPermission("corex.admin");
    }

    public String getKickMessage() {
        return ColorUtil.colorize(configManager.getMainConfig().getString("maintenance.kick-message",
            "&cThe server is under maintenance."));
    }

    // Writes the state to data.yml at once
    private void save() {
        dataStorage.getData().set("maintenance.enabled", enabled);
        // A copy is stored so the saved value is not the same list object the manager keeps
        // changing.
        dataStorage.getData().set("maintenance.whitelist", new ArrayList<>(whitelist));
        dataStorage.save();
    }
}
