/*
 * Wraps the player data store for back-teleport locations. It turns each Player into its UUID and
 * returns null, false or nothing when the player is null. Saving the last or death location is
 * skipped when the player's back flag is off, while the getters read whatever the store holds.
 * reload does nothing because the class keeps no configuration state of its own.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.storage.PlayerDataManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BackManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    private final PlayerDataManager playerDataManager;

    public BackManager(CoreX plugin, ConfigManager configManager, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.playerDataManager = playerDataManager;
    }

    public void reload() {
    }

    public void saveLastLocation(Player player, Location location) {
        if (player == null || location == null) return;

        // When the flag is off the call returns before the store is touched, so the earlier stored
        // location is left unchanged.
        if (!isBackEnabled(player)) return;

        playerDataManager.setLastLocation(player.getUniqueId(), location);
    }

    public void saveDeathLocation(Player player) {
        if (player == null) return;

        if (!isBackEnabled(player)) return;

        // Records the player's current position, so it must run while the player is still at the
        // place of death.
        playerDataManager.setDeathLocation(player.getUniqueId(), player.getLocation());
    }

    public Location getBackLocation(Player player) {
        if (player == null) return null;

        return playerDataManager.getBackLocation(player.getUniqueId());
    }

    public Location getLastLocation(Player player) {
        if (player == null) return null;

        return playerDataManager.getLastLocation(player.getUniqueId());
    }

    public Location getDeathLocation(Player player) {
        if (player == null) return null;

        return playerDataManager.getDeathLocation(player.getUniqueId());
    }

    public void clearDeathLocation(Player player) {
        if (player == null) return;

        playerDataManager.clearDeathLocation(player.getUniqueId());
    }

    public boolean isBackEnabled(Player player) {
        if (player == null) return false;

        return playerDataManager.isBackEnabled(player.getUniqueId());
    }

    public void setBackEnabled(Player player, boolean enabled) {
        if (player == null) return;

        playerDataManager.setBackEnabled(player.getUniqueId(), enabled);
    }

    public boolean hasBackLocation(Player player) {
        // True whenever the store returns a non-null back location; a null player gives false.
        return getBackLocation(player) != null;
    }
}
