/*
 * Keeps an in-memory cache of warp points, sorted by name and mirrored from the "warps" section of
 * data.yml. reload rebuilds the cache from storage. setWarp and deleteWarp first change the stored
 * data and save it, then update the cache, so the file and the cache stay in step. Access checks
 * use each warp's optional permission node, and corex.admin passes every check.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.model.WarpPoint;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.storage.DataStorage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** Warp manager */
public class WarpManager {

    private final DataStorage dataStorage;
    /**
     * Keys are compared case-sensitively, so "Shop" and "shop" would be two warps. Iteration
     * follows natural String order, which is why lists come out alphabetically, such as "shop,
     * vip".
     */
    private final Map<String, WarpPoint> warps = new TreeMap<>(); // sorted by name

    /**
     * Only dataStorage is kept, and the cache is filled straight away.
     */
    public WarpManager(CoreX plugin, ConfigManager configManager, DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        reload();
    }

    public void reload() {
        warps.clear();

        ConfigurationSection section = dataStorage.getData().getConfigurationSection("warps");
        // With no "warps" section in data.yml, the cache stays empty.
        if (section == null) return;

        for (String name : section.getKeys(false)) {
            Location location = dataStorage.getLocation("warps." + name + ".location");
            // Entries whose stored location reads back as null are left out of the cache.
            if (location != null) {
                // The permission key is read relative to the section. An absent key gives null,
                // which makes the warp open to all.
                warps.put(name, new WarpPoint(name, location, section.getString(name + ".permission")));
            }
        }
    }

    public void setWarp(String name, Location location, String permission) {
        dataStorage.setLocation("warps." + name + ".location", location);
        dataStorage.getData().set("warps." + name + ".permission", permission);
        dataStorage.save();
        // A clone is cached, so later changes to the caller's Location object don't move the warp.
        warps.put(name, new WarpPoint(name, location.clone(), permission));
    }

    public void deleteWarp(String name) {
        // Clearing the whole node removes the location and the permission together.
        dataStorage.getData().set("warps." + name, null);
        dataStorage.save();
        warps.remove(name);
    }

    public boolean warpExists(String name) {
        return warps.containsKey(name);
    }

    public WarpPoint getWarp(String name) {
        return warps.get(name);
    }

    public Set<String> getWarpNames() {
        // This is the map's own key view, so it reflects later reloads, sets and deletes.
        return warps.keySet();
    }

    public List<String> getAccessibleWarpNames(Player player) {
        return warps.values().stream()
                .filter(warp -> canUseWarp(player, warp))
                .map(WarpPoint::getName)
                .collect(Collectors.toList());
    }

    public boolean canUseWarp(Player player, WarpPoint warp) {
        String permission = warp.getPermission();
        // A player with corex.admin can use every warp, including restricted ones.
        return permission == null || player.hasPermission(permission) || player.hasPermission("corex.admin");
    }
}
