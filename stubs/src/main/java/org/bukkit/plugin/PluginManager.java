// Stand-in for the Bukkit API: enables and disables the plug-in and passes events to its handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds one plug-in at a time, so getPlugin finds only that one by name, unlike Bukkit's manager,
 * which keeps every loaded plug-in.
 */
public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    // sorted by priority, in order of registration within one
    private final List<Handler> handlers = new ArrayList<>();
    private JavaPlugin plugin;
    private boolean enabled;

    public void enablePlugin(JavaPlugin p) {
        plugin = p;
        enabled = true;
        try {
            p.onEnable();
        } catch (Throwable e) {
            p.getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getName(), e);
            disablePlugin(p);
        }
    }

    public void disablePlugin(Plugin p) {
        if (p != plugin || !enabled) {
            return;
        }
        enabled = false;
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            p.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getName(), e);
        }
        Bukkit.getScheduler().cancelTasks(p);
        unregister(p);
    }

    public Plugin getPlugin(String name) {
        return plugin != null && plugin.getDescription().getName().equals(name) ? plugin : null;
    }

    /**
     * Registers for a plug-in that is not enabled too, unlike Bukkit, which throws.
     */
    public void registerEvents(Listener listener, Plugin p) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info != null) {
                m.setAccessible(true);
                handlers.add(new Handler(p, listener, m, info));
            }
        }
        handlers.sort((a, b) -> a.info().priority().compareTo(b.info().priority()));
    }

    public void unregister(Plugin p) {
        handlers.removeIf(h -> h.plugin() == p);
    }

    // Calls each handler whose parameter takes the event (a teleport has its own handlers, not the move ones),
    // skipping cancelled events where asked
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            Class<?> type = h.method().getParameterTypes()[0];
            if (type.isInstance(event) && !(type == PlayerMoveEvent.class && event instanceof PlayerTeleportEvent)
                    && !(h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) {
                try {
                    h.method().invoke(h.listener(), event);
                } catch (ReflectiveOperationException e) {
                    h.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
                }
            }
        }
    }
}
