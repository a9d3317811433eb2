/*
 * Immutable holder for a named warp location and the optional permission node needed to use it.
 */
package com.zenvaria.corex.model;

import org.bukkit.Location;

/** Warp point */
public class WarpPoint {

    private final String name;
    /**
     * Kept as given. WarpManager.setWarp passes a clone here.
     */
    private final Location location;
    private final String permission; // null when anyone may use it

    public WarpPoint(String name, Location location, String permission) {
        this.name = name;
        this.location = location;
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public String getPermission() {
        return permission;
    }
}
