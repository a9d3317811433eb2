// Stand-in for the Bukkit API: a player on the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player extends Entity implements CommandSender, OfflinePlayer {

    private final String name;
    private final boolean playedBefore;
    private boolean allowFlight, flying;
    public boolean online = true;
    // what the player got, colours stripped
    public final List<String> received = new ArrayList<>();

    public Player(String name, UUID id, Location location, boolean playedBefore) {
        super(id, location);
        this.name = name;
        this.playedBefore = playedBefore;
    }

    public String getName() {
        return name;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasPermission(String node) {
        return Bukkit.server.hasPermission(name, node);
    }

    public void sendMessage(String message) {
        receive(message);
    }

    /**
     * Fade, stay and fade-out times are ignored; the title is recorded as text rather than shown.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title: " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        /**
         * Only the first click event among the components is kept.
         */
        public void sendMessage(BaseComponent... components) {
            String text = "";
            ClickEvent click = null;
            for (BaseComponent c : components) {
                text += c.toPlainText();
                click = click == null ? c.getClickEvent() : click;
            }
            receive(click == null ? text : text + " (click: " + click.getValue() + ")");
        }
    }

    public void kickPlayer(String reason) {
        if (online) {
            receive("kicked: " + reason);
            Bukkit.server.quit(name);
        }
    }

    // Fires PlayerTeleportEvent, then PlayerChangedWorldEvent when the world changes
    public boolean teleport(Location to) {
        Location from = getLocation();
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, from, to);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = to.clone();
        if (from.getWorld() != to.getWorld()) {
            Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from.getWorld()));
        }
        return true;
    }

    public void setAllowFlight(boolean allow) {
        allowFlight = allow;
        flying &= allow;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setFlying(boolean value) {
        flying = value;
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * Taken only from the flying flag here; Bukkit reports whether a block supports the player.
     */
    public boolean isOnGround() {
        return !flying;
    }

    /**
     * Always SURVIVAL in this stub, unlike Bukkit, which gives the player's current game mode.
     */
    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    private void receive(String message) {
        String text = ChatColor.stripColor(message);
        received.add(text);
        System.out.println("[" + name + "] " + text);
    }
}
