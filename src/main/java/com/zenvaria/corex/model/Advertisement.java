/*
 * Holds one advertisement category: its name, its message list, and an enabled flag that can
 * change after construction.
 */
package com.zenvaria.corex.model;

import java.util.List;

/** Advertisement category */
public class Advertisement {

    private final String name;
    private final List<String> messages;
    private boolean enabled;

    public Advertisement(String name, List<String> messages, boolean enabled) {
        this.name = name;
        // The list is kept by reference, and getMessages returns that same object.
        this.messages = messages;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public List<String> getMessages() {
        return messages;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
