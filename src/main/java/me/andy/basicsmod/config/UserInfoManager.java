/*
 * Keeps one PlayerData record per player UUID in a static concurrent map, backed by a
 * pretty-printed JSON file under the loader's config directory in a "basicsmod" folder. initialize
 * must run before load or save, because it is the only place that sets the file those methods use.
 * Lookups through getPlayerData create default records in memory without writing them out.
 * updatePlayerData replaces a record and then rewrites the whole file.
 */
package me.andy.basicsmod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import me.andy.basicsmod.data.PlayerData;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

public class UserInfoManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "user_info.json";
    private static File configFile;

    /**
     * load assigns a new map rather than clearing this one, so a view taken from getAllPlayerData
     * before a reload keeps showing the old map.
     */
    private static ConcurrentHashMap<UUID, PlayerData> userInfoMap = new ConcurrentHashMap<>();

    public static void initialize() {
        Path modConfigDir = FabricLoader.getInstance().getConfigDir().resolve("basicsmod");
        // A failure here is only logged; the file path is still set, so load finds no file and
        // starts with an empty map.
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
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // ConcurrentHashMap with UUID keys instead of a plain map with string keys.
                Type type = new TypeToken<ConcurrentHashMap<UUID, PlayerData>>(){}.getType();
                userInfoMap = GSON.fromJson(reader, type);
                // Gson returns null for an empty file, so an empty user_info.json loads as an
                // empty map.
                if (userInfoMap == null) {
                    userInfoMap = new ConcurrentHashMap<>();
                }
            } catch (Exception e) {
                Basicsmod.LOGGER.error("Failed to load user info file. Initializing empty map.", e);
                userInfoMap = new ConcurrentHashMap<>();
            }
        } else {
            userInfoMap = new ConcurrentHashMap<>();
        }
    }

    public static void save() {
        // FileWriter truncates the file first, and then the entire current map is written back.
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(userInfoMap, writer);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to save user info file.", e);
        }
    }

    public static PlayerData getPlayerData(UUID playerUuid, String playerName) {
        // playerName is only used when a new record is created; an existing record keeps its
        // stored lastKnownName even if the name passed here differs.
        return userInfoMap.computeIfAbsent(playerUuid, k -> PlayerData.createDefault(k, playerName));
    }

    public static PlayerData getPlayerData(ServerPlayer player) {
        return getPlayerData(player.getUUID(), player.getName().getString());
    }

    public static void updatePlayerData(PlayerData playerData) {
        // A null record or UUID is ignored without logging, and nothing is saved.
        if (playerData == null || playerData.playerUuid() == null) return;
        userInfoMap.put(playerData.playerUuid(), playerData);
        // Each update rewrites the complete file on the calling thread.
        save();
    }

    /**
     * Checks if player data exists.
     * @param playerUuid The UUID of the player.
     * @return true if data for the player exists, false otherwise.
     */
    public static boolean playerDataExists(UUID playerUuid) {
        return userInfoMap.containsKey(playerUuid);
    }

    public static Map<UUID, PlayerData> getAllPlayerData() {
        // This is a read-only but live view: later puts into the current map show through it.
        return Collections.unmodifiableMap(userInfoMap);
    }

}
