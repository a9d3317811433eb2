// Stand-in for the Bukkit API: something that happened on the server, passed to handlers.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    // used by the events that implement Cancellable
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
