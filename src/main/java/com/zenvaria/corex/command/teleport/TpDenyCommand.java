/*
 * Lets a player refuse the teleport request pending for them and tells both sides. The request is
 * found by the player's UUID and denied whether or not the requester is online. Only the name
 * shown to the sender and whether the requester gets a notice depend on the requester being
 * online.
 */
package com.zenvaria.corex.command.teleport;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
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
 * Deny a teleport request
 */
public class TpDenyCommand extends BaseCommand {

    private final TeleportManager teleportManager;

    public TpDenyCommand(CoreX plugin, TeleportManager teleportManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.teleportManager = teleportManager;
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
        // Bukkit.getPlayer returns null for a player who is not online. In that case the sender's
        // message shows "Unknown" instead of a name.
        String requesterName = requester != null ? requester.getName() : "Unknown";

        // Deny the request
        teleportManager.denyRequest(player);
        
        messageManager.send(sender, "tpa.denied", "%player%", requesterName);
        
        // The null check covers an offline requester, who is then not notified.
        if (requester != null && requester.isOnline()) {
            messageManager.send(requester, "tpa.request-denied", "%player%", player.getName());
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
