/*
 * Loads config.yml, messages.yml and advertisements.yml from the plugin's data folder and caches
 * each one under its file name. reloadAll copies the bundled default of any file that is missing,
 * then reparses all three, replacing the earlier objects. Typed getters read settings from the
 * cached configs and return fixed defaults when a key is absent. saveConfig writes a cached config
 * back to its file.
 */
package com.zenvaria.corex.storage;

import com.zenvaria.corex.CoreX;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Config file manager */
public class ConfigManager {

    /**
     * These names are also the map keys that the getters and saveConfig use.
     */
    private static final String[] FILES = {"config.yml", "messages.yml", "advertisements.yml"};

    private final CoreX plugin;
    /**
     * Holds at most one config per name, so a reload replaces the old entries.
     */
    private final Map<String, FileConfiguration> configs = new HashMap<>();

    public ConfigManager(CoreX plugin) {
        this.plugin = plugin;
        reloadAll();
    }

    // Copies missing files from the jar, then reads all three from disk
    public void reloadAll() {
        for (String name : FILES) {
            File file = new File(plugin.getDataFolder(), name);
            if (!file.exists()) {
                // Passing false means a file already on disk is never overwritten by the bundled
                // default.
                plugin.saveResource(name, false);
            }
            configs.put(name, YamlConfiguration.loadConfiguration(file));
        }
    }

    public void saveConfig(String fileName) {
        try {
            // fileName must be one of the three names in FILES for the map lookup to find a
            // config. An IOException is logged, not thrown.
            configs.get(fileName).save(new File(plugin.getDataFolder(), fileName));
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save " + fileName, e);
        }
    }

    public FileConfiguration getMainConfig() {
        return configs.get("config.yml");
    }

    public FileConfiguration getMessages() {
        return configs.get("messages.yml");
    }

    public FileConfiguration getAdvertisements() {
        return configs.get("advertisements.yml");
    }

    public boolean isCombatTagEnabled() {
        // Combat tagging is on unless config.yml sets it false.
        return getMainConfig().getBoolean("combat-tag.enabled", true);
    }

    public int getCombatTagDuration() {
        return getMainConfig().getInt("combat-tag.duration", 15);
    }

    public int getDefaultCooldown(String command) {
        // The key is built from the command name, for example "cooldowns.spawn". A missing key
        // gives 0.
        return getMainConfig().getInt("cooldowns." + command, 0);
    }

    public int getWarmup(String type) {
        // The key is built the same way under "warmups.", with 0 when absent.
        return getMainConfig().getInt("warmups." + type, 0);
    }

    public boolean isAdvertisementsEnabled() {
        return getAdvertisements().getBoolean("enabled", true);
    }

    public int getAdvertisementInterval() {
        // Falls back to 300 when advertisements.yml has no interval key.
        return getAdvertisements().getInt("interval", 300);
    }
}
