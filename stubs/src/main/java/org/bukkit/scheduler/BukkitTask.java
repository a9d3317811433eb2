// Stand-in for the Bukkit API: a task on the stand-in scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {

    final Plugin plugin;
    final Runnable task;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(Plugin plugin, Runnable task, long due, long period) {
        this.plugin = plugin;
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
