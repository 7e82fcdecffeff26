/*
 * Records a pending teleport request: its kind, requester UUID and name, target UUID, and request
 * time.
 */
package me.andy.basicsmod.data;

import java.util.UUID;

public record TeleportRequest(
        RequestType requestType,
        UUID requesterUuid,
        String requesterName,
        UUID targetUuid,
        long requestTime
) {
    public enum RequestType {
        TPA,
        TPAHERE
    }
}
