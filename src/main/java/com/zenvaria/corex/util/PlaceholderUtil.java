/*
 * Replaces %player% with the player's name, then turns colour codes into formatting.
 */
package com.zenvaria.corex.util;

import org.bukkit.entity.Player;

/** Placeholder replacement */
public final class PlaceholderUtil {

    private PlaceholderUtil() {
    }

    public static String process(Player player, String text) {
        if (text == null) {
            // Null text gives null. Any other text needs a non-null player.
            return null;
        }
        return ColorUtil.colorize(text.replace("%player%", player.getName()));
    }
}
