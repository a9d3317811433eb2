/*
 * Lets the target of a teleport request accept it. The pending request is looked up by the
 * accepting player's UUID. The command then checks that the requester is online and that neither
 * player is combat tagged. The teleport is left to TeleportManager.acceptRequest, and both players
 * are messaged only when that call returns true. An offline requester's request is passed to
 * denyRequest, while a combat failure leaves the request untouched.
 */
package com.zenvaria.corex.command.teleport;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.TeleportManager;
import com.zenvaria.corex.model.TeleportRequest;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Accept a teleport request
 */
public class TpAcceptCommand extends BaseCommand {

    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final CombatManager combatManager;

    public TpAcceptCommand(CoreX plugin, TeleportManager teleportManager, 
                           CooldownManager cooldownManager, CombatManager combatManager,
                           MessageManager messageManager) {
        super(plugin, messageManager);
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.combatManager = combatManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) return true;
        if (!hasPermission(sender, "corex.tpa")) return true;

        Player player = getPlayer(sender);

        // Check if there's a pending request
        TeleportRequest request = teleportManager.getPendingRequest(player.getUniqueId());
        if (request == null) {
            messageManager.send(sender, "tpa.no-pending");
            return true;
        }

        // Get requester
        Player requester = Bukkit.getPlayer(request.getRequester());
        // A null result means the requester is not online. The request is handed to denyRequest
        // instead of being kept, and no teleport is tried.
        if (requester == null) {
            messageManager.send(sender, "tpa.requester-offline");
            teleportManager.denyRequest(player);
            return true;
        }

        // Check combat
        if (combatManager.isInCombat(player)) {
            // The accepting player's own tag is checked first and reports the remaining time. The
            // request is not touched, so it can still be accepted once the tag ends.
            int remaining = combatManager.getRemainingTime(player);
            messageManager.send(sender, "errors.combat-tagged", "%time%", String.valueOf(remaining));
            return true;
        }

        // Check if requester is in combat
        if (combatManager.isInCombat(requester)) {
            // The requester's tag is reported by name only, with no time. The request again stays
            // pending.
            messageManager.send(sender, "tpa.requester-in-combat", "%player%", requester.getName());
            return true;
        }

        // Accept the request
        boolean success = teleportManager.acceptRequest(player);
        
        // On a false result this command sends nothing, so any failure message must come from
        // acceptRequest itself.
        if (success) {
            messageManager.send(sender, "tpa.accepted", "%player%", requester.getName());
            messageManager.send(requester, "tpa.request-accepted", "%player%", player.getName());
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
