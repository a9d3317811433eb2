/*
 * Keeps the spawn location in memory, loaded from DataStorage and saved whenever it changes. It
 * hands the spawn out for first join or respawn only when the matching config flag allows.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.storage.DataStorage;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Spawn manager */
public class SpawnManager {

    private final ConfigManager configManager;
    private final DataStorage dataStorage;

    private Location spawn;

    public SpawnManager(CoreX plugin, ConfigManager configManager, DataStorage dataStorage) {
        this.configManager = configManager;
        this.dataStorage = dataStorage;
        reload();
    }

    public void reload() {
        this.spawn = dataStorage.getLocation("spawn");
    }

    public Location getSpawn() {
        return spawn;
    }

    public void setSpawn(Location location) {
        // Cloned so later changes to the caller's Location object cannot shift the stored spawn.
        this.spawn = location.clone();
        dataStorage.setLocation("spawn", spawn);
        dataStorage.save();
    }

    public Location getFirstJoinLocation(Player player) {
        // Returns null when the flag is off, and also when no spawn was ever set; the player
        // argument is not used.
        return isEnabled("spawn.teleport-on-first-join") ? spawn : null;
    }

    public Location getRespawnLocation() {
        return isEnabled("spawn.teleport-on-respawn") ? spawn : null;
    }

    private boolean isEnabled(String path) {
        // Both flags default to true when missing.
        return configManager.getMainConfig().getBoolean(path, true);
    }
}
