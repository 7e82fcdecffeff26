/*
 * Tracks pending teleport requests in memory, grouped by the UUID of the player being asked.
 * Expiry is not scheduled: it is applied whenever requests are listed or looked up, and empty
 * groups are dropped at the same time. findRequest matches by requester name, or, when no name is
 * given, by the only pending request.
 */
package me.andy.basicsmod.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.andy.basicsmod.data.TeleportRequest;

import org.jetbrains.annotations.Nullable;

public class TpaManager {

    private static final Map<UUID, List<TeleportRequest>> pendingRequests = new ConcurrentHashMap<>();

    public static void addRequest(TeleportRequest request) {
        // Requests to the same target accumulate in arrival order.
        pendingRequests.computeIfAbsent(request.targetUuid(), k -> new ArrayList<>()).add(request);
    }

    public static void removeRequest(TeleportRequest request) {
        List<TeleportRequest> requests = pendingRequests.get(request.targetUuid());
        if (requests != null) {
            requests.remove(request);
            if (requests.isEmpty()) {
                pendingRequests.remove(request.targetUuid());
            }
        }
    }

    public static List<TeleportRequest> getRequestsFor(UUID targetUuid) {
        clearExpiredRequests();
        // Returns the live list, so later additions and removals show through. The empty fallback
        // is immutable.
        return pendingRequests.getOrDefault(targetUuid, Collections.emptyList());
    }

    @Nullable
    public static TeleportRequest findRequest(UUID targetUuid, @Nullable String requesterName) {
        List<TeleportRequest> requests = getRequestsFor(targetUuid);
        if (requests.isEmpty()) {
            return null;
        }

        if (requesterName != null) {
            return requests.stream()
                    .filter(req -> req.requesterName().equalsIgnoreCase(requesterName))
                    .findFirst()
                    .orElse(null);
        } else {
            // Without a name, only an unambiguous single request matches
            return requests.size() == 1 ? requests.get(0) : null;
        }
    }

    public static void clearExpiredRequests() {
        long now = System.currentTimeMillis();
        // Example: a 60-second setting gives 60000 ms. The 1000L keeps the product in long
        // arithmetic. A request is dropped only once it is strictly older than the timeout.
        long timeout = ModConfig.getTpaRequestTimeoutSeconds() * 1000L;

        pendingRequests.forEach((uuid, requests) ->
                requests.removeIf(req -> (now - req.requestTime()) > timeout)
        );

        // Runs after the per-list pass, so lists emptied by expiry are removed too.
        pendingRequests.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }
}
