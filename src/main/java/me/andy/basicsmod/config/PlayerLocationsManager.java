/*
 * Keeps each player's saved locations, keyed by UUID, in one concurrent map that is read from and
 * written to player_locations.json. initialize sets the path and loads. load replaces the whole
 * map, falling back to an empty one when the file is missing, empty or malformed. Lookups create
 * entries on demand, and warp names are matched by lower-casing the query before checking every
 * player's warps. Nothing here saves on its own: changes reach disk only when save is called.
 */
package me.andy.basicsmod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.data.PlayerLocations;
import me.andy.basicsmod.data.PlayerWarp;

import net.fabricmc.loader.api.FabricLoader;

import org.jetbrains.annotations.Nullable;

public class PlayerLocationsManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "player_locations.json";

    private static File configFile;
    /**
     * load reassigns this field wholesale, so views handed out earlier keep pointing at the
     * previous map.
     */
    private static ConcurrentHashMap<UUID, PlayerLocations> allPlayerLocations = new ConcurrentHashMap<>();

    public static void initialize() {
        Path modConfigDir = FabricLoader.getInstance().getConfigDir().resolve("basicsmod");
        try {
            Files.createDirectories(modConfigDir);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to create config directory for BasicsMod.", e);
        }
        configFile = modConfigDir.resolve(FILE_NAME).toFile();
        load();
    }

    public static void load() {
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // The TypeToken keeps the full generic type, so Gson builds a ConcurrentHashMap
                // with UUID keys instead of a plain map.
                Type type = new TypeToken<ConcurrentHashMap<UUID, PlayerLocations>>(){}.getType();
                allPlayerLocations = GSON.fromJson(reader, type);
                // Gson returns null for an empty file. The fallback keeps the map non-null for
                // every later call.
                if (allPlayerLocations == null) {
                    allPlayerLocations = new ConcurrentHashMap<>();
                }
                Basicsmod.LOGGER.info("Loaded {} player location entries from {}", allPlayerLocations.size(), FILE_NAME);
            } catch (IOException | JsonSyntaxException e) {
                Basicsmod.LOGGER.error("Failed to load player locations file. A new file will be created upon next save.", e);
                allPlayerLocations = new ConcurrentHashMap<>();
            }
        } else {
            Basicsmod.LOGGER.info("Player locations file not found, will be created on next save.");
            allPlayerLocations = new ConcurrentHashMap<>();
        }
    }

    public static void save() {
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(allPlayerLocations, writer);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to save player locations file.", e);
        }
    }

    public static PlayerLocations getLocationsForPlayer(UUID playerUuid) {
        // An unknown UUID gets a new empty PlayerLocations inserted, so a lookup alone adds an
        // entry that the next save writes out.
        return allPlayerLocations.computeIfAbsent(playerUuid, k -> new PlayerLocations());
    }

    public static Map<UUID, PlayerLocations> getAllPlayerLocations() {
        // The view is read-only but backed by the live map, so later changes show through. The
        // PlayerLocations values themselves stay mutable.
        return Collections.unmodifiableMap(allPlayerLocations);
    }

    public static boolean isPwarpNameTaken(String name) {
        // toLowerCase without a Locale uses the default locale. Matching assumes warp keys are
        // stored lower-cased; for example, "MyWarp" checks for the key "mywarp".
        String lowerCaseName = name.toLowerCase();
        for (PlayerLocations locations : allPlayerLocations.values()) {
            if (locations.getPlayerWarps().containsKey(lowerCaseName)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static PlayerWarp getPlayerWarpByName(String name) {
        if (name == null) return null;
        String lowerCaseName = name.toLowerCase();

        // If two players held the same name, which one is returned depends on ConcurrentHashMap's
        // unspecified iteration order.
        for (PlayerLocations locations : allPlayerLocations.values()) {
            PlayerWarp pwarp = locations.getPlayerWarp(lowerCaseName);
            if (pwarp != null) {
                return pwarp;
            }
        }

        return null;
    }
}
