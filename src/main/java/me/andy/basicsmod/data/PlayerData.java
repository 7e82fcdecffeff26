/*
 * Immutable per-player record: last known name, optional last and death locations,
 * teleport-request and private-message toggles, last messaged player, and a set of teleport tags.
 * Every with-method copies all fields and replaces one, then goes through the canonical
 * constructor, so validation and tag-set copying run again. createDefault turns both toggles on
 * and leaves locations and the last messaged player null.
 */
package me.andy.basicsmod.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public record PlayerData(
        UUID playerUuid,
        String lastKnownName,
        @Nullable LocationData lastLocation,
        @Nullable LocationData lastDeathLocation,
        boolean tpaEnabled,
        boolean privateMessagesEnabled,
        @Nullable UUID lastMessagedPlayerUuid,
        Set<String> tpTags
) {
    /**
     * Runs on every construction, including each with-method copy, so no instance can have a null
     * UUID or blank name.
     */
    public PlayerData {
        if (playerUuid == null) {
            throw new IllegalArgumentException("Player UUID cannot be null.");
        }
        if (lastKnownName == null || lastKnownName.isBlank()) {
            throw new IllegalArgumentException("Last known name cannot be null or blank.");
        }
        // A null tag set becomes empty; otherwise the set is copied into an unmodifiable one, so
        // later changes to the caller's set do not reach the record and tpTags() cannot be
        // modified.
        if (tpTags == null) {
            tpTags = Collections.emptySet();
        } else {
            tpTags = Collections.unmodifiableSet(new HashSet<>(tpTags));
        }
    }

    public static PlayerData createDefault(UUID playerUuid, String lastKnownName) {
        return new PlayerData(
                playerUuid,
                lastKnownName,
                null,
                null,
                true,
                true,
                null,
                new HashSet<>()
        );
    }

    /**
     * A blank or null newName makes the constructor throw instead of returning a copy.
     */
    public PlayerData withLastKnownName(String newName) {
        return new PlayerData(playerUuid, newName, lastLocation, lastDeathLocation, tpaEnabled, privateMessagesEnabled, lastMessagedPlayerUuid, tpTags);
    }

    public PlayerData withLastLocation(@Nullable LocationData newLocation) {
        return new PlayerData(playerUuid, lastKnownName, newLocation, lastDeathLocation, tpaEnabled, privateMessagesEnabled, lastMessagedPlayerUuid, tpTags);
    }

    public PlayerData withLastDeathLocation(@Nullable LocationData newDeathLocation) {
        return new PlayerData(playerUuid, lastKnownName, lastLocation, newDeathLocation, tpaEnabled, privateMessagesEnabled, lastMessagedPlayerUuid, tpTags);
    }

    public PlayerData withTpaEnabled(boolean newTpaEnabled) {
        return new PlayerData(playerUuid, lastKnownName, lastLocation, lastDeathLocation, newTpaEnabled, privateMessagesEnabled, lastMessagedPlayerUuid, tpTags);
    }

    public PlayerData withPrivateMessagesEnabled(boolean newPmEnabled) {
        return new PlayerData(playerUuid, lastKnownName, lastLocation, lastDeathLocation, tpaEnabled, newPmEnabled, lastMessagedPlayerUuid, tpTags);
    }

    public PlayerData withLastMessagedPlayer(UUID lastMessagedUuid) {
        return new PlayerData(playerUuid, lastKnownName, lastLocation, lastDeathLocation, tpaEnabled, privateMessagesEnabled, lastMessagedUuid, tpTags);
    }

    /**
     * Tags are lowercased before they are stored, e.g. "Spawn" is stored as "spawn", so
     * hasTag("SPAWN") then returns true. A null tagName throws NullPointerException.
     */
    public PlayerData withAddedTag(String tagName) {
        Set<String> newTags = new HashSet<>(this.tpTags);
        newTags.add(tagName.toLowerCase());
        return new PlayerData(playerUuid, lastKnownName, lastLocation, lastDeathLocation, tpaEnabled, privateMessagesEnabled, lastMessagedPlayerUuid, newTags);
    }

    /**
     * Removing a tag that is not present still returns a new record with equal contents.
     */
    public PlayerData withoutTag(String tagName) {
        Set<String> newTags = new HashSet<>(this.tpTags);
        newTags.remove(tagName.toLowerCase());
        return new PlayerData(playerUuid, lastKnownName, lastLocation, lastDeathLocation, tpaEnabled, privateMessagesEnabled, lastMessagedPlayerUuid, newTags);
    }

    /**
     * The query is lowercased, so matching depends on stored tags being lowercase, as they are
     * when added through withAddedTag.
     */
    public boolean hasTag(String tagName) {
        return this.tpTags.contains(tagName.toLowerCase());
    }
}
