/*
 * Holds one player's two return points, the last recorded location and the death location, under a
 * fixed UUID. Every getter and setter clones the Location, so callers and this object never share
 * a mutable instance.
 */
package com.zenvaria.corex.model;

import java.util.UUID;

import org.bukkit.Location;

public class PlayerBackData {

    private final UUID playerUuid;
    private Location lastLocation;
    private Location deathLocation; // Death location

    public PlayerBackData(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public Location getLastLocation() {
        return lastLocation != null ? lastLocation.clone() : null;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation != null ? lastLocation.clone() : null;
    }

    public Location getDeathLocation() {
        return deathLocation != null ? deathLocation.clone() : null;
    }

    public void setDeathLocation(Location deathLocation) {
        this.deathLocation = deathLocation != null ? deathLocation.clone() : null;
    }

    /**
     * True if either point is set, so clearing the death location still leaves a usable last
     * location.
     */
    public boolean hasBackLocation() {
        return lastLocation != null || deathLocation != null;
    }
}
