/*
 * Immutable record of a player-owned warp: owner UUID and name, warp name, location, optional
 * description, and a blacklist of player UUIDs stored as strings. The canonical constructor
 * validates the required fields; the shorter constructors supply a null description and an empty
 * blacklist. The blacklist methods copy the set and return a new warp rather than changing this
 * one.
 */
package me.andy.basicsmod.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public record PlayerWarp(
        UUID ownerUuid,
        String ownerName,
        String name,
        LocationData location,
        @Nullable
        String description,
        Set<String> blacklist
) {
    public PlayerWarp {
        if (ownerUuid == null) {
            throw new IllegalArgumentException("PlayerWarp owner UUID cannot be null.");
        }
        if (ownerName == null || ownerName.isBlank()) {
            throw new IllegalArgumentException("PlayerWarp owner name cannot be null or blank.");
        }
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("PlayerWarp name cannot be null or blank.");
        }
        if (location == null) {
            throw new IllegalArgumentException("PlayerWarp location cannot be null.");
        }
        // A null blacklist becomes an empty mutable set; a non-null one is stored as given,
        // without copying, so the caller keeps a shared reference to it.
        if (blacklist == null) {
            blacklist = new HashSet<>();
        }
    }

    public PlayerWarp(UUID ownerUuid, String ownerName, String name, LocationData location) {
        this(ownerUuid, ownerName, name, location, null, new HashSet<>());
    }

    public PlayerWarp(UUID ownerUuid, String ownerName, String name, LocationData location, @Nullable String description) {
        this(ownerUuid, ownerName, name, location, description, new HashSet<>());
    }

    /**
     * Adding a UUID that is already present leaves the set unchanged but still returns a new
     * record.
     */
    public PlayerWarp addBlacklistedPlayer(String playerUuid) {
        Set<String> newBlacklist = new HashSet<>(this.blacklist);
        newBlacklist.add(playerUuid);
        return new PlayerWarp(this.ownerUuid, this.ownerName, this.name, this.location, this.description, newBlacklist);
    }

    public PlayerWarp removeBlacklistedPlayer(String playerUuid) {
        Set<String> newBlacklist = new HashSet<>(this.blacklist);
        newBlacklist.remove(playerUuid);
        return new PlayerWarp(this.ownerUuid, this.ownerName, this.name, this.location, this.description, newBlacklist);
    }

    public PlayerWarp withDescription(@Nullable String newDescription) {
        // The new warp shares the same blacklist set object as this one.
        return new PlayerWarp(this.ownerUuid, this.ownerName, this.name, this.location, newDescription, this.blacklist);
    }

    @Nullable
    public String description() {
        return description;
    }
}
