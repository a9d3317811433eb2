/*
 * Teleports a player to the configured spawn after a warmup. The sender must be a player with
 * corex.spawn, must not be combat-tagged, must be off the spawn cooldown, and a spawn must exist.
 * The checks run in that order, and the first one to fail sends its message and ends the command.
 * TeleportManager runs the warmup and reports back through a callback, and only a successful
 * result starts the cooldown and sends the arrival message.
 */
package com.zenvaria.corex.command.spawn;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.SpawnManager;
import com.zenvaria.corex.manager.TeleportManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Spawn command - Teleport to spawn
 */
public class SpawnCommand extends BaseCommand {

    private final SpawnManager spawnManager;
    private final TeleportManager teleportManager;
    private final CooldownManager cooldownManager;
    private final CombatManager combatManager;

    public SpawnCommand(CoreX plugin, SpawnManager spawnManager, TeleportManager teleportManager, 
                       CooldownManager cooldownManager, CombatManager combatManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.spawnManager = spawnManager;
        this.teleportManager = teleportManager;
        this.cooldownManager = cooldownManager;
        this.combatManager = combatManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!isPlayer(sender)) {
            return true;
        }

        if (!hasPermission(sender, "corex.spawn")) {
            return true;
        }

        Player player = getPlayer(sender);

        // Check combat tag
        if (combatManager.isInCombat(player)) {
            // The combat check comes before the cooldown check, so a player who is both tagged and
            // on cooldown sees the combat time left.
            int remaining = combatManager.getRemainingTime(player);
            messageManager.send(sender, "errors.combat-tagged", "%time%", String.valueOf(remaining));
            return true;
        }

        // Check cooldown
        if (cooldownManager.isOnCooldown(player, "spawn")) {
            int remaining = cooldownManager.getRemainingCooldown(player, "spawn");
            messageManager.send(sender, "errors.cooldown", "%time%", String.valueOf(remaining));
            return true;
        }

        // Get spawn location
        Location spawnLocation = spawnManager.getSpawn();

        // A null location means no spawn has been set, so the warmup is never started.
        if (spawnLocation == null) {
            messageManager.send(sender, "spawn.not-set");
            return true;
        }

        // Teleport with warmup
        messageManager.send(sender, "spawn.teleporting");
        
        // The cooldown is set inside the callback, so a warmup that ends with success false lets
        // the player retry at once without waiting.
        teleportManager.teleportWithWarmup(player, spawnLocation, "spawn", success -> {
            if (success) {
                cooldownManager.setCooldown(player, "spawn");
                messageManager.send(sender, "spawn.teleported");
            }
        });

        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
