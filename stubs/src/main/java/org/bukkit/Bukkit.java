// Stand-in for the Bukkit API: static access to the current stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.StandInServer;

public final class Bukkit {

    public static StandInServer server;

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(server.online.values());
    }

    /**
     * Always a fixed text in this stub, unlike Bukkit, which reports the running server's version.
     */
    public static String getVersion() {
        return "stand-in 1.0";
    }

    // Exact name first (any case), else the shortest name that starts with it
    public static Player getPlayer(String name) {
        String n = name.toLowerCase();
        Player best = server.online.get(n);
        if (best == null) {
            for (Player p : server.online.values()) {
                if (p.getName().toLowerCase().startsWith(n) && (best == null || p.getName().length() < best.getName().length())) {
                    best = p;
                }
            }
        }
        return best;
    }

    public static Player getPlayer(UUID id) {
        for (Player p : server.online.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.offlinePlayer(name);
    }

    /**
     * Sends to every online player with no permission check, unlike Bukkit, which checks the
     * broadcast permission.
     */
    public static int broadcastMessage(String message) {
        for (Player p : server.online.values()) {
            p.sendMessage(message);
        }
        server.sender.sendMessage(message);
        return server.online.size();
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }
}
