/*
 * Mutable holder for one player's homes and player warps, each kept in a ConcurrentHashMap keyed
 * by the lowercased name. Adding, getting and removing therefore ignore case. The record inside
 * still keeps its original casing.
 */
package me.andy.basicsmod.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds all location-related data for a player.
 * This includes their homes and player warps.
 */
public class PlayerLocations {
    private final Map<String, Home> homes;
    private final Map<String, PlayerWarp> playerWarps;

    public PlayerLocations() {
        this.homes = new ConcurrentHashMap<>();
        this.playerWarps = new ConcurrentHashMap<>();
    }

    // Home Management
    public Map<String, Home> getHomes() {
        // Returns the live map; entries put straight into it skip the lowercasing used by the
        // methods below.
        return homes;
    }

    public void addOrUpdateHome(Home home) {
        // "Base" and "base" map to one key, so adding either one replaces the other.
        this.homes.put(home.name().toLowerCase(), home);
    }

    public Home getHome(String name) {
        // Returns null when no home has that name; a null name throws.
        return this.homes.get(name.toLowerCase());
    }

    public Home removeHome(String name) {
        return this.homes.remove(name.toLowerCase());
    }

    // PlayerWarp Management
    public Map<String, PlayerWarp> getPlayerWarps() {
        return playerWarps;
    }

    public void addOrUpdatePlayerWarp(PlayerWarp pwarp) {
        this.playerWarps.put(pwarp.name().toLowerCase(), pwarp);
    }

    public PlayerWarp getPlayerWarp(String name) {
        return this.playerWarps.get(name.toLowerCase());
    }

    public PlayerWarp removePlayerWarp(String name) {
        return this.playerWarps.remove(name.toLowerCase());
    }
}
