/*
 * Teleports a player to a named warp, or lists the warps they may use when no name is given. The
 * checks run in this order: player only, base permission, combat tag, cooldown, warp lookup, then
 * the warp's own access rule through canUseWarp. Only after all of them does the teleport manager
 * start a warmup. The cooldown is set inside the warmup callback and only when the callback
 * reports success, so a warmup that ends without success leaves the player free to try again. Tab
 * completion reuses the same accessible-names list as the listing.
 */
package com.zenvaria.corex.command.warp;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.TeleportManager;
import com.zenvaria.corex.manager.WarpManager;
import com.zenvaria.corex.model.WarpPoint;
import com.zenvaria.corex.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Warpa ışınlan.
 * Kullanım: /warp [warp]
 */
public class WarpCommand extends BaseCommand {

    private final WarpManager warpManager;
    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final CombatManager combatManager;

    public WarpCommand(CoreX plugin, WarpManager warpManager, TeleportManager teleportManager,
                       CooldownManager cooldownManager, CombatManager combatManager,
                       MessageManager messageManager) {
        super(plugin, messageManager);
        this.warpManager = warpManager;
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.combatManager = combatManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) {
            return true;
        }

        if (!hasPermission(sender, "corex.warp")) {
            return true;
        }

        Player player = getPlayer(sender);

        // Warp listesi göster
        if (args.length == 0) {
            // The listing comes from getAccessibleWarpNames rather than every warp, so the player
            // sees only the names offered for them. An empty result gets its own message instead
            // of a bare header.
            List<String> accessibleWarps = warpManager.getAccessibleWarpNames(player);

            if (accessibleWarps.isEmpty()) {
                messageManager.send(sender, "warp.no-warps");
                return true;
            }

            // For the names "shop" and "pvp" this builds "&eWarps: &eshop&7, &epvp", and
            // ColorUtil.colorize then turns the codes into colours.
            StringJoiner joiner = new StringJoiner("&7, &e", "&eWarps: &e", "");
            accessibleWarps.forEach(joiner::add);
            
            player.sendMessage(ColorUtil.colorize(joiner.toString()));

            return true;
        }

        // Combat kontrolü
        if (combatManager.isInCombat(player)) {
            int remaining = combatManager.getRemainingTime(player);
            messageManager.send(sender, "errors.combat-tagged", "%time%", String.valueOf(remaining));
            return true;
        }

        // Cooldown kontrolü
        if (cooldownManager.isOnCooldown(player, "warp")) {
            int remaining = cooldownManager.getRemainingCooldown(player, "warp");
            messageManager.send(sender, "errors.cooldown", "%time%", String.valueOf(remaining));
            return true;
        }

        String warpName = args[0].toLowerCase();
        WarpPoint warp = warpManager.getWarp(warpName);

        if (warp == null) {
            messageManager.send(sender, "warp.not-found", "%warp%", warpName);
            return true;
        }

        // A warp that exists can still be refused here; the player then gets the generic
        // no-permission message, not not-found.
        if (!warpManager.canUseWarp(player, warp)) {
            messageManager.send(sender, "errors.no-permission");
            return true;
        }

        // The teleporting message goes out before the warmup starts; the teleported message and
        // the cooldown follow only from the callback.
        messageManager.send(sender, "warp.teleporting", "%warp%", warp.getName());

        teleportManager.teleportWithWarmup(player, warp.getLocation(), "warp", success -> {
            if (success) {
                cooldownManager.setCooldown(player, "warp");
                messageManager.send(sender, "warp.teleported", "%warp%", warp.getName());
            }
        });

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Senders that are not players, such as the console, get no suggestions.
        if (sender instanceof Player player) {
            if (args.length == 1) {
                return filterCompletions(warpManager.getAccessibleWarpNames(player), args[0]);
            }
        }
        return new ArrayList<>();
    }
}
