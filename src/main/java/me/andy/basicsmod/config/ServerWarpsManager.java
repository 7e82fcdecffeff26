/*
 * Holds server-wide warps in a concurrent map keyed by warp name, persisted to warps.json.
 * initialize sets the path and loads it. Adding, updating or removing a warp saves the whole map
 * at once, while getWarp and getAllWarps read memory only. addOrUpdateWarp lower-cases the key and
 * getWarp lower-cases its argument, so names match regardless of case while each Warp keeps its
 * name as given.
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
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.data.Warp;

import net.fabricmc.loader.api.FabricLoader;

public class ServerWarpsManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "warps.json";

    private static File configFile;
    private static ConcurrentHashMap<String, Warp> serverWarps = new ConcurrentHashMap<>();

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
                Type type = new TypeToken<ConcurrentHashMap<String, Warp>>(){}.getType();
                // Keys are taken from the file unchanged, so only lower-case keys are reachable
                // through getWarp.
                serverWarps = GSON.fromJson(reader, type);
                if (serverWarps == null) {
                    serverWarps = new ConcurrentHashMap<>();
                }
                Basicsmod.LOGGER.info("Loaded {} server warps from {}", serverWarps.size(), FILE_NAME);
            } catch (IOException | JsonSyntaxException e) {
                Basicsmod.LOGGER.error("Failed to load server warps file. A new file will be created upon next save.", e);
                serverWarps = new ConcurrentHashMap<>();
            }
        } else {
            Basicsmod.LOGGER.info("Server warps file not found, will be created on next save.");
            serverWarps = new ConcurrentHashMap<>();
        }
    }

    public static void save() {
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(serverWarps, writer);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to save server warps file.", e);
        }
    }

    public static Warp getWarp(String name) {
        if (name == null) return null;
        // Returns null both for a null name and for an unknown one.
        return serverWarps.get(name.toLowerCase());
    }

    public static void addOrUpdateWarp(Warp warp) {
        if (warp == null || warp.name() == null) return;
        // "Home" and "home" map to the same key, so adding one replaces the other.
        serverWarps.put(warp.name().toLowerCase(), warp);
        save();
    }

    public static Warp removeWarp(String name) {
        if (name == null) return null;
        // The save is skipped when no warp had that name.
        Warp removedWarp = serverWarps.remove(name.toLowerCase());
        if (removedWarp != null) {
            save();
        }
        return removedWarp;
    }

    public static Collection<Warp> getAllWarps() {
        // A read-only view backed by the live map's values.
        return Collections.unmodifiableCollection(serverWarps.values());
    }
}
