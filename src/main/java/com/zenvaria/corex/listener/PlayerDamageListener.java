/*
 * Two handlers on the same damage event run in priority order. onFallDamage cancels fall damage
 * for players that FlyManager marks for safe landing. onPlayerDamage then tags combat between
 * players and cancels a running teleport warmup when the config allows it.
 */
package com.zenvaria.corex.listener;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.TeleportManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/** Combat tagging, warmup cancelling and safe landing */
public class PlayerDamageListener implements Listener {

    private final CoreX plugin;
    private final CombatManager combatManager;
    private final TeleportManager teleportManager;

    public PlayerDamageListener(CoreX plugin, CombatManager combatManager, TeleportManager teleportManager) {
        this.plugin = plugin;
        this.combatManager = combatManager;
        this.teleportManager = teleportManager;
    }

    // Runs before the MONITOR handler, so a cancelled fall leaves warmups alone
    @EventHandler(ignoreCancelled = true)
    public void onFallDamage(EntityDamageEvent event) {
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL && event.getEntity() instanceof Player player
                && plugin.getFlyManager().hasSafeLanding(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // Only a Player damager tags, with the attacker passed first and the victim second. A
        // projectile's damager is the projectile entity, so arrows do not tag here.
        if (event instanceof EntityDamageByEntityEvent byEntity && byEntity.getDamager() instanceof Player attacker) {
            combatManager.tagCombat(attacker, player);
        }

        // teleport.cancel-on-damage defaults to true when absent. Any damage type counts here, not
        // just hits from players.
        if (teleportManager.hasWarmup(player.getUniqueId())
                && plugin.getConfigManager().getMainConfig().getBoolean("teleport.cancel-on-damage", true)) {
            teleportManager.cancelWarmup(player.getUniqueId());
            plugin.getMessageManager().send(player, "teleport.cancelled");
        }
    }
}
