/*
 * Keeps per-player back locations and two on/off settings, back and advertisements, in three
 * concurrent maps keyed by UUID, and persists them to one YAML file per player in the plugin's
 * "playerdata" folder. loadPlayerData reads a file on an async task and fills the maps;
 * savePlayerData and the toggle setters write them back asynchronously, while saveAllData writes
 * on the calling thread. A toggle missing from both file and map reads as true. unloadPlayerData
 * saves, then drops the player's entries after a delay if they are offline. Each stored location
 * holds a world name, coordinates, yaw and pitch.
 */
package com.zenvaria.corex.storage;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.model.PlayerBackData;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerDataManager {

    private final CoreX plugin;
    private final File playerDataFolder;
    /**
     * Entries are created lazily by getBackData or by loading, so a missing entry means no point
     * was ever set or loaded for that player.
     */
    private final Map<UUID, PlayerBackData> backDataCache;
    /**
     * An absent key reads as enabled (true) everywhere these maps are consulted, including when
     * saving.
     */
    private final Map<UUID, Boolean> backToggleCache;
    private final Map<UUID, Boolean> advertisementToggleCache;

    public PlayerDataManager(CoreX plugin) {
        this.plugin = plugin;
        this.playerDataFolder = new File(plugin.getDataFolder(), "playerdata");
        this.backDataCache = new ConcurrentHashMap<>();
        this.backToggleCache = new ConcurrentHashMap<>();
        this.advertisementToggleCache = new ConcurrentHashMap<>();

        // Creates the folder, and the plugin data folder above it if needed, so later saves have a
        // directory to write into.
        if (!playerDataFolder.exists()) {
            playerDataFolder.mkdirs();
        }
    }

    private File getPlayerFile(UUID uuid) {
        return new File(playerDataFolder, uuid.toString() + ".yml");
    }

    public void loadPlayerData(UUID uuid) {
        File file = getPlayerFile(uuid);

        // A player with no file gets nothing loaded, so lookups fall back to defaults: toggles
        // true and no back location.
        if (!file.exists()) {
            return;
        }

        // Parsing runs off the main thread, so the maps are filled some time after this method
        // returns and reads made right away may still see defaults.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);

            // Load back toggle
            boolean backEnabled = config.getBoolean("settings.back-enabled", true);
            backToggleCache.put(uuid, backEnabled);

            // Load advertisement toggle
            boolean adsEnabled = config.getBoolean("settings.advertisements-enabled", true);
            advertisementToggleCache.put(uuid, adsEnabled);

            // Load last location
            if (config.contains("locations.last")) {
                // loadLocation returns null when no world name is stored or that world is not
                // loaded, in which case the point stays unset.
                Location lastLoc = loadLocation(config, "locations.last");
                if (lastLoc != null) {
                    // The entry is created only when a location actually loads, so a file holding
                    // only settings adds no back-data entry.
                    PlayerBackData backData = backDataCache.computeIfAbsent(uuid, PlayerBackData::new);
                    backData.setLastLocation(lastLoc);
                }
            }

            // Load death location
            if (config.contains("locations.death")) {
                Location deathLoc = loadLocation(config, "locations.death");
                if (deathLoc != null) {
                    PlayerBackData backData = backDataCache.computeIfAbsent(uuid, PlayerBackData::new);
                    backData.setDeathLocation(deathLoc);
                }
            }
        });
    }

    public void savePlayerData(UUID uuid) {
        // The existing file is read first so keys this class does not write survive the save; a
        // missing file loads as an empty configuration.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            File file = getPlayerFile(uuid);
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);

            // Save back toggle
            config.set("settings.back-enabled", backToggleCache.getOrDefault(uuid, true));

            // Save advertisement toggle
            config.set("settings.advertisements-enabled", advertisementToggleCache.getOrDefault(uuid, true));

            // Save back data
            PlayerBackData backData = backDataCache.get(uuid);
            if (backData != null) {
                // Wiping the whole section first means a point set to null in memory is removed
                // from the file rather than kept at its old value; with no cache entry, the file's
                // locations are left untouched.
                config.set("locations", null); // Drop cleared locations
                if (backData.getLastLocation() != null) {
                    saveLocation(config, "locations.last", backData.getLastLocation());
                }
                if (backData.getDeathLocation() != null) {
                    saveLocation(config, "locations.death", backData.getDeathLocation());
                }
            }

            try {
                config.save(file);
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to save player data for " + uuid, e);
            }
        });
    }

    public void saveAllData() {
        plugin.getLogger().info("Saving all player data...");

        // Save all cached data
        for (UUID uuid : backDataCache.keySet()) {
            savePlayerDataSync(uuid);
        }

        // Also save data for online players
        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            savePlayerDataSync(uuid);
        }

        plugin.getLogger().info("All player data saved!");
    }

    /**
     * Same steps as savePlayerData, but on the calling thread, so saveAllData has finished writing
     * every file before it returns.
     */
    private void savePlayerDataSync(UUID uuid) {
        File file = getPlayerFile(uuid);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        // Save back toggle
        config.set("settings.back-enabled", backToggleCache.getOrDefault(uuid, true));

        // Save advertisement toggle
        config.set("settings.advertisements-enabled", advertisementToggleCache.getOrDefault(uuid, true));

        // Save back data
        PlayerBackData backData = backDataCache.get(uuid);
        if (backData != null) {
            config.set("locations", null); // Drop cleared locations
            if (backData.getLastLocation() != null) {
                saveLocation(config, "locations.last", backData.getLastLocation());
            }
            if (backData.getDeathLocation() != null) {
                saveLocation(config, "locations.death", backData.getDeathLocation());
            }
        }

        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save player data for " + uuid, e);
        }
    }

    /**
     * Writes nothing when the location or its world is null, so the path stays absent after the
     * section was cleared. Example: a point in world "world" at 10.5, 64, -3 becomes path.world,
     * path.x, path.y, path.z, path.yaw and path.pitch keys.
     */
    static void saveLocation(FileConfiguration config, String path, Location location) {
        if (location == null || location.getWorld() == null) return;

        config.set(path + ".world", location.getWorld().getName());
        config.set(path + ".x", location.getX());
        config.set(path + ".y", location.getY());
        config.set(path + ".z", location.getZ());
        config.set(path + ".yaw", location.getYaw());
        config.set(path + ".pitch", location.getPitch());
    }

    /**
     * Missing coordinate keys read as 0; yaw and pitch are read as doubles and narrowed back to
     * float.
     */
    static Location loadLocation(FileConfiguration config, String path) {
        String worldName = config.getString(path + ".world");
        if (worldName == null) return null;

        World world = Bukkit.getWorld(worldName);
        if (world == null) return null;

        double x = config.getDouble(path + ".x");
        double y = config.getDouble(path + ".y");
        double z = config.getDouble(path + ".z");
        float yaw = (float) config.getDouble(path + ".yaw");
        float pitch = (float) config.getDouble(path + ".pitch");

        return new Location(world, x, y, z, yaw, pitch);
    }

    /**
     * Creates and caches an empty entry on first use so the setters always have an object; the
     * getters below use get instead, so reading never adds entries.
     */
    public PlayerBackData getBackData(UUID uuid) {
        return backDataCache.computeIfAbsent(uuid, PlayerBackData::new);
    }

    public void setLastLocation(UUID uuid, Location location) {
        getBackData(uuid).setLastLocation(location);
    }

    public void setDeathLocation(UUID uuid, Location location) {
        getBackData(uuid).setDeathLocation(location);
    }

    public Location getLastLocation(UUID uuid) {
        PlayerBackData data = backDataCache.get(uuid);
        return data != null ? data.getLastLocation() : null;
    }

    public Location getDeathLocation(UUID uuid) {
        PlayerBackData data = backDataCache.get(uuid);
        return data != null ? data.getDeathLocation() : null;
    }

    /**
     * Example: with both a death point and a last point set, the death point is returned; after
     * clearDeathLocation the last point is returned instead.
     */
    public Location getBackLocation(UUID uuid) {
        PlayerBackData data = backDataCache.get(uuid);
        if (data == null) return null;

        // Prefer death location over last location
        return data.getDeathLocation() != null ? data.getDeathLocation() : data.getLastLocation();
    }

    /**
     * Clears memory only; the file keeps the old death point until this player is next saved.
     */
    public void clearDeathLocation(UUID uuid) {
        PlayerBackData data = backDataCache.get(uuid);
        if (data != null) {
            data.setDeathLocation(null);
        }
    }

    public boolean isBackEnabled(UUID uuid) {
        return backToggleCache.getOrDefault(uuid, true);
    }

    /**
     * Stores the value, then queues an async save of this player's whole file, locations included.
     */
    public void setBackEnabled(UUID uuid, boolean enabled) {
        backToggleCache.put(uuid, enabled);
        savePlayerData(uuid);
    }

    public boolean isAdvertisementsEnabled(UUID uuid) {
        return advertisementToggleCache.getOrDefault(uuid, true);
    }

    public void setAdvertisementsEnabled(UUID uuid, boolean enabled) {
        advertisementToggleCache.put(uuid, enabled);
        savePlayerData(uuid);
    }

    /**
     * Matches by world name and clears in memory only; points whose world is null are kept, and
     * files change only when each player is next saved.
     */
    public void clearDataForWorld(String worldName) {
        for (PlayerBackData data : backDataCache.values()) {
            Location lastLoc = data.getLastLocation();
            Location deathLoc = data.getDeathLocation();

            if (lastLoc != null && lastLoc.getWorld() != null && lastLoc.getWorld().getName().equals(worldName)) {
                data.setLastLocation(null);
            }

            if (deathLoc != null && deathLoc.getWorld() != null && deathLoc.getWorld().getName().equals(worldName)) {
                data.setDeathLocation(null);
            }
        }
    }

    public void unloadPlayerData(UUID uuid) {
        // The save is queued before the removal task, so it reads the cached data while it is
        // still present.
        savePlayerData(uuid);

        // Remove from cache after a delay if player is offline
        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> {
            // If the player is online again when the task runs, their entries are kept; otherwise
            // all three maps drop them and reads fall back to defaults until loadPlayerData runs
            // again.
            if (Bukkit.getPlayer(uuid) == null) {
                backDataCache.remove(uuid);
                backToggleCache.remove(uuid);
                advertisementToggleCache.remove(uuid);
            }
        }, 600L); // 30 seconds delay
    }
}
