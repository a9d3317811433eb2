/*
 * Toggles flight for the sender, or for another online player when a name is given. Before that it
 * checks permission, the target's world and, for self-toggles only, a cooldown. FlyManager holds
 * the flight state and world rules and CooldownManager holds the timers, while this command
 * decides which checks apply and who gets which message. Every path returns true, so Bukkit does
 * not show its usage text.
 */
package com.zenvaria.corex.command.fly;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.FlyManager;
import com.zenvaria.corex.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Fly command - Toggle flight
 */
public class FlyCommand extends BaseCommand {

    private final FlyManager flyManager;
    private final CooldownManager cooldownManager;

    public FlyCommand(CoreX plugin, FlyManager flyManager, 
                     CooldownManager cooldownManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.flyManager = flyManager;
        this.cooldownManager = cooldownManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!hasPermission(sender, "corex.fly")) {
            return true;
        }

        Player target;
        // self stays true only when no argument is given. It decides whether the cooldown applies
        // and which message keys are used.
        boolean self = true;

        // Check if targeting another player
        if (args.length > 0) {
            // Either corex.fly.others or corex.admin lets a sender change another player's flight.
            // Only args[0] is read, and any further arguments are ignored.
            if (!sender.hasPermission("corex.fly.others") && !sender.hasPermission("corex.admin")) {
                messageManager.send(sender, "errors.no-permission");
                return true;
            }

            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                messageManager.send(sender, "errors.player-not-found", "%player%", args[0]);
                return true;
            }
            self = false;
        } else {
            // With no argument the target is the sender, so a sender that isPlayer rejects stops
            // here.
            if (!isPlayer(sender)) {
                return true;
            }
            target = getPlayer(sender);
        }

        // Check world restrictions
        if (!flyManager.isFlightAllowedInWorld(target.getWorld())) {
            // The bypass permissions are tested on the target, not the sender. This check runs
            // whether flight would be switched on or off.
            if (!target.hasPermission("corex.fly.bypass.world") && !target.hasPermission("corex.admin")) {
                messageManager.send(sender, "fly.world-restricted");
                return true;
            }
        }

        // Check cooldown if toggling self
        if (self && cooldownManager.isOnCooldown(target, "fly")) {
            int remaining = cooldownManager.getRemainingCooldown(target, "fly");
            messageManager.send(sender, "errors.cooldown", "%time%", String.valueOf(remaining));
            return true;
        }

        boolean nowFlying = flyManager.toggleFlight(target);

        if (self) {
            // The cooldown starts only after the toggle succeeds past every check, whether flight
            // was turned on or off.
            cooldownManager.setCooldown(target, "fly");
            if (nowFlying) {
                messageManager.send(sender, "fly.enabled");
            } else {
                messageManager.send(sender, "fly.disabled");
            }
        } else {
            // Notifying sender and target
            if (nowFlying) {
                messageManager.send(sender, "fly.enabled-other", "%player%", target.getName());
                messageManager.send(target, "fly.enabled-by", "%player%", sender.getName());
            } else {
                messageManager.send(sender, "fly.disabled-other", "%player%", target.getName());
                messageManager.send(target, "fly.disabled-by", "%player%", sender.getName());
            }
        }

        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Player names are suggested only for the first argument, and only to senders allowed to
        // target others.
        if (args.length == 1 && (sender.hasPermission("corex.fly.others") || sender.hasPermission("corex.admin"))) {
            List<String> players = Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList());
            return filterCompletions(players, args[0]);
        }
        return new ArrayList<>();
    }
}
