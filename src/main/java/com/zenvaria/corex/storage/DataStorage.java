/*
 * Holds data.yml in memory for spawn, warp and maintenance data. It loads the file once when
 * constructed. Locations are written and read with PlayerDataManager's static helpers, and callers
 * call save to write the whole file back to disk.
 */
package com.zenvaria.corex.storage;

import com.zenvaria.corex.CoreX;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Spawn, warp and maintenance data in data.yml */
public class DataStorage {

    private final CoreX plugin;
    private final File file;
    private final FileConfiguration data;

    public DataStorage(CoreX plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        // The file is parsed only here, so changes made to it on disk later are not picked up by
        // this object.
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getData() {
        return data;
    }

    // Written and read as PlayerDataManager does for player locations
    public void setLocation(String path, Location location) {
        // Clearing the path first ensures no keys from an earlier value remain under it.
        data.set(path, null);
        PlayerDataManager.saveLocation(data, path, location);
    }

    public Location getLocation(String path) {
        return PlayerDataManager.loadLocation(data, path);
    }

    public void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            // A failed save is logged, and the in-memory data stays as it was.
            plugin.getLogger().log(Level.SEVERE, "Failed to save data.yml", e);
        }
    }

    public void saveAll() {
        save();
    }
}
