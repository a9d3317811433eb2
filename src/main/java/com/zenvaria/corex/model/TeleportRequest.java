/*
 * Records one teleport request between two players. It stores both UUIDs, the direction of travel,
 * and the moment the request was created.
 */
package com.zenvaria.corex.model;

import java.util.UUID;

/** A pending teleport request */
public class TeleportRequest {

    private final UUID requester;
    private final UUID target;
    private final boolean here; // The target moves to the requester
    private final long createdAt;

    public TeleportRequest(UUID requester, UUID target, boolean here) {
        this.requester = requester;
        this.target = target;
        this.here = here;
        // Wall-clock milliseconds, so a request ages in real time and not in server ticks.
        this.createdAt = System.currentTimeMillis();
    }

    public UUID getRequester() {
        return requester;
    }

    public UUID getTarget() {
        return target;
    }

    public boolean isHere() {
        return here;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
