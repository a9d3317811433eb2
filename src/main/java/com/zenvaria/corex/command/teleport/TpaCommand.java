/*
 * Sends a teleport request from the calling player to a named online player. onCommand runs its
 * checks in order: player, permission, argument, target online, not self, not in combat, not on
 * cooldown. Any failed check sends one error and stops. Only when all pass does it store the
 * request in TeleportManager, start the cooldown and message both players. The name and here
 * fields let TpHereCommand reuse the whole flow in the reverse direction.
 */
package com.zenvaria.corex.command.teleport;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.TeleportManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Send a teleport request
 */
public class TpaCommand extends BaseCommand {

    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final CombatManager combatManager;
    /**
     * Example: "tpa" gives permission corex.tpa, cooldown key "tpa" and the keys tpa.usage,
     * tpa.sent and tpa.received.
     */
    private final String name; // Permission, cooldown and message key prefix
    /**
     * Stored on the request; when true, accepting moves the target to the requester.
     */
    private final boolean here;

    public TpaCommand(CoreX plugin, TeleportManager teleportManager, CooldownManager cooldownManager,
                      CombatManager combatManager, MessageManager messageManager) {
        this(plugin, teleportManager, cooldownManager, combatManager, messageManager, "tpa", false);
    }

    protected TpaCommand(CoreX plugin, TeleportManager teleportManager, CooldownManager cooldownManager,
                         CombatManager combatManager, MessageManager messageManager, String name, boolean here) {
        super(plugin, messageManager);
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.combatManager = combatManager;
        this.name = name;
        this.here = here;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) return true;
        // The permission is per name, so corex.tpa does not grant /tphere, while corex.admin
        // grants both.
        if (!hasPermission(sender, "corex." + name)) return true;

        Player player = getPlayer(sender);

        if (args.length == 0) {
            messageManager.send(sender, name + ".usage");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            messageManager.send(sender, "errors.player-not-found", "%player%", args[0]);
            return true;
        }

        // UUIDs are compared so the self check holds whatever form of the name was typed. The
        // message key stays tpa.self for both commands.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            messageManager.send(sender, "tpa.self");
            return true;
        }

        // Check combat
        if (combatManager.isInCombat(player)) {
            // Combat is checked before the cooldown, so a tagged player sees the combat seconds
            // and no cooldown is started.
            int remaining = combatManager.getRemainingTime(player);
            messageManager.send(sender, "errors.combat-tagged", "%time%", String.valueOf(remaining));
            return true;
        }

        // Check cooldown
        if (cooldownManager.isOnCooldown(player, name)) {
            int remaining = cooldownManager.getRemainingCooldown(player, name);
            messageManager.send(sender, "errors.cooldown", "%time%", String.valueOf(remaining));
            return true;
        }

        // The cooldown starts only after the request is stored, so a failed check never costs the
        // sender a use. Requests are keyed by target, so this replaces any pending request to the
        // same player.
        teleportManager.sendRequest(player, target, here);
        cooldownManager.setCooldown(player, name);

        messageManager.send(sender, name + ".sent", "%player%", target.getName());
        // The target gets a message under the same key prefix, with the sender's name.
        messageManager.send(target, name + ".received", "%player%", player.getName());

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Online player names are suggested for the first argument only.
            List<String> names = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(online -> names.add(online.getName()));
            return filterCompletions(names, args[0]);
        }
        return new ArrayList<>();
    }
}
