/*
 * Keeps at most one queued destination per player UUID: a later add replaces the earlier one, and
 * consume returns and removes it, so each destination is used once, or null when none is queued.
 */
package me.andy.basicsmod.config;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.andy.basicsmod.data.LocationData;

import org.jetbrains.annotations.Nullable;

public class PendingTeleportManager {

    private static final ConcurrentHashMap<UUID, LocationData> pendingTeleports = new ConcurrentHashMap<>();

    public static void addPendingTeleport(UUID playerUuid, LocationData destination) {
        pendingTeleports.put(playerUuid, destination);
    }

    @Nullable
    public static LocationData consumePendingTeleport(UUID playerUuid) {
        return pendingTeleports.remove(playerUuid);
    }
}
