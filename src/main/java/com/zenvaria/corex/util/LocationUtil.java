/*
 * Static helper that teleports a player only when the player, the target and the target's world
 * are all present.
 */
package com.zenvaria.corex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Location helpers */
public final class LocationUtil {

    private LocationUtil() {
    }

    public static boolean safeTeleport(Player player, Location location) {
        if (player == null || location == null || location.getWorld() == null) {
            // Returns false without calling teleport, so callers can tell that nothing happened.
            return false;
        }
        return player.teleport(location);
    }
}
