/*
 * Sends a player to the location BackManager has stored for them after a warmup, or switches that
 * feature on or off for the player. The checks run in a fixed order: sender and permission, the
 * on/off argument, the player's own switch, combat tag, cooldown, then a stored location. A
 * blocked attempt therefore starts no warmup and sets no cooldown. The teleport itself runs
 * through TeleportManager, and its result arrives later in a callback. Only a successful result
 * starts the cooldown and clears the stored death location.
 */
package com.zenvaria.corex.command.teleport;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.BackManager;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.TeleportManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Teleport to death location with warmup
 */
public class BackCommand extends BaseCommand {

    private final BackManager backManager;
    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final CombatManager combatManager;

    public BackCommand(CoreX plugin, BackManager backManager, TeleportManager teleportManager,
                       CooldownManager cooldownManager, CombatManager combatManager, 
                       MessageManager messageManager) {
        super(plugin, messageManager);
        this.backManager = backManager;
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.combatManager = combatManager;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!isPlayer(sender)) return true;
        if (!hasPermission(sender, "corex.back")) return true;

        Player player = getPlayer(sender);

        // Check for on/off toggle
        if (args.length > 0) {
            // Lower-casing makes "ON" and "Off" match. Any other first argument is ignored and
            // falls through to a normal attempt, so "/back xyz" behaves like "/back".
            String toggle = args[0].toLowerCase();
            if (toggle.equals("on")) {
                backManager.setBackEnabled(player, true);
                messageManager.send(sender, "back.enabled");
                return true;
            } else if (toggle.equals("off")) {
                backManager.setBackEnabled(player, false);
                messageManager.send(sender, "back.disabled");
                return true;
            }
        }

        // Check if feature is enabled for player
        if (!backManager.isBackEnabled(player)) {
            // The on/off argument is handled above this check, so a player who has switched the
            // feature off can still switch it back on.
            messageManager.send(sender, "back.feature-disabled");
            return true;
        }

        // Check combat
        if (combatManager.isInCombat(player)) {
            // Combat is checked before cooldown, so a tagged player sees the remaining combat time
            // rather than the cooldown. The number fills the %time% placeholder as plain text.
            int remaining = combatManager.getRemainingTime(player);
            messageManager.send(sender, "errors.combat-tagged", "%time%", String.valueOf(remaining));
            return true;
        }

        // Check cooldown
        if (cooldownManager.isOnCooldown(player, "back")) {
            int remaining = cooldownManager.getRemainingCooldown(player, "back");
            messageManager.send(sender, "errors.cooldown", "%time%", String.valueOf(remaining));
            return true;
        }

        // Get back location
        Location backLocation = backManager.getBackLocation(player);
        // A null location ends the command here, before any warmup starts or any cooldown is set.
        if (backLocation == null) {
            messageManager.send(sender, "back.no-location");
            return true;
        }

        // Teleport with warmup
        messageManager.send(sender, "back.teleporting");

        // The callback runs when the warmup ends, so onCommand has already returned by then. On a
        // false result nothing is set, cleared or sent.
        teleportManager.teleportWithWarmup(player, backLocation, "back", success -> {
            if (success) {
                // The cooldown starts only after a successful teleport, so a failed or cancelled
                // warmup does not block another attempt.
                cooldownManager.setCooldown(player, "back");
                // Clear death location after successful teleport
                backManager.clearDeathLocation(player);
                messageManager.send(sender, "back.teleported");
            }
        });

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return filterCompletions(Arrays.asList("on", "off"), args[0]);
        }
        return new ArrayList<>();
    }
}
