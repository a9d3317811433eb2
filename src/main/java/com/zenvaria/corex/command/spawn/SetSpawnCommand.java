/*
 * Lets a player with corex.setspawn make their current location the spawn. SpawnManager copies the
 * location and saves it at once, and the respawn listener reads it back.
 */
package com.zenvaria.corex.command.spawn;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.command.BaseCommand;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.SpawnManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * SetSpawn command - Set the spawn at the player's location
 */
public class SetSpawnCommand extends BaseCommand {

    private final SpawnManager spawnManager;

    public SetSpawnCommand(CoreX plugin, SpawnManager spawnManager, MessageManager messageManager) {
        super(plugin, messageManager);
        this.spawnManager = spawnManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the permission so that getPlayer's cast is only reached for players; the
        // console gets errors.player-only.
        if (!isPlayer(sender)) {
            return true;
        }

        if (!hasPermission(sender, "corex.setspawn")) {
            return true;
        }

        spawnManager.setSpawn(getPlayer(sender).getLocation());
        messageManager.send(sender, "spawn.set");
        return true;
    }
}
