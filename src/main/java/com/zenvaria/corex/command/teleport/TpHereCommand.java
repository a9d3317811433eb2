/*
 * Reuses all of TpaCommand's checks and messages under the name "tphere": permission corex.tphere,
 * its own cooldown key and tphere.* messages.
 */
package com.zenvaria.corex.command.teleport;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.TeleportManager;

/**
 * Ask a player to teleport to you
 */
public class TpHereCommand extends TpaCommand {

    public TpHereCommand(CoreX plugin, TeleportManager teleportManager, CooldownManager cooldownManager,
                         CombatManager combatManager, MessageManager messageManager) {
        // here=true makes an accepted request move the target to the sender.
        super(plugin, teleportManager, cooldownManager, combatManager, messageManager, "tphere", true);
    }
}
