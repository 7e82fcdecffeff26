/*
 * Holds the mod's main settings as a ConcurrentHashMap-free ConfigData value, read from
 * main_config.json in the mod's config folder and written back with pretty-printed Gson.
 * initialize sets the file path and loads it. getConfig loads lazily when nothing is held yet, and
 * every typed getter reads through it. Both setters build a complete new ConfigData with one field
 * replaced, then save at once. Four keys missing from the JSON get fixed defaults instead of
 * whatever Gson would leave for them.
 */
package me.andy.basicsmod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.data.LocationData;

import net.fabricmc.loader.api.FabricLoader;

import org.jetbrains.annotations.Nullable;

public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "main_config.json";

    private static File configFile;
    /**
     * Null until the first load. getConfig and saveConfig refill it, but the setters dereference
     * it directly, so they need a prior load.
     */
    private static ConfigData currentConfig;

    public static void initialize() {
        Path modConfigDir = FabricLoader.getInstance().getConfigDir().resolve("basicsmod");
        try {
            Files.createDirectories(modConfigDir);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to create config directory for BasicsMod.", e);
        }

        configFile = modConfigDir.resolve(CONFIG_FILE_NAME).toFile();
        loadConfig();
    }

    public static ConfigData getConfig() {
        // configFile is assigned only in initialize, so this lazy load relies on initialize having
        // run.
        if (currentConfig == null) {
            loadConfig();
        }
        return currentConfig;
    }

    public static void loadConfig() {
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // Parsing to a JsonObject first keeps key presence visible. After Gson maps it
                // onto ConfigData, a missing boolean and an explicit false look the same.
                JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();
                ConfigData loadedData = GSON.fromJson(jsonObject, ConfigData.class);

                if (loadedData == null) {
                    currentConfig = ConfigData.createDefault();
                } else {
                    // Fields missing from older config files fall back to defaults
                    boolean overrideMsg = jsonObject.has("overrideVanillaMsg")
                            ? loadedData.overrideVanillaMsg()
                            : true;

                    // The "confirm" defaults apply only when the key is absent. Any string present
                    // in the file is kept as is, without checking it here.
                    String lavaMode = jsonObject.has("lavaHazardMode") ? loadedData.lavaHazardMode() : "confirm";
                    String waterMode = jsonObject.has("waterHazardMode") ? loadedData.waterHazardMode() : "confirm";
                    // Example: a file with no lavaCheckRadius key gives 5, where Gson alone would
                    // leave an int at 0. Other missing keys keep whatever Gson produced.
                    int lavaRadius = jsonObject.has("lavaCheckRadius")
                            ? loadedData.lavaCheckRadius()
                            : 5;

                    // Arguments follow ConfigData's constructor order. Adding a field means
                    // updating this call and both setters.
                    currentConfig = new ConfigData(
                            loadedData.spawnLocation(), loadedData.respawnPoint(),
                            loadedData.maxHomesPerPlayer(), loadedData.maxPwarpsPerPlayer(),
                            loadedData.defaultReportLimit(), loadedData.tpaRequestTimeoutSeconds(),
                            loadedData.pwarpCreationCostItem(), loadedData.pwarpCreationCostCommand(),
                            loadedData.pwarpCreationCostAmount(), loadedData.enablePwarpItemCost(),
                            loadedData.enablePwarpCommandCost(), overrideMsg, loadedData.playerlistAliases(),
                            lavaMode, waterMode, lavaRadius
                    );
                }

            } catch (Exception e) {
                // Any failure lands here, including an unreadable file, malformed JSON or a root
                // that is not an object. Defaults are used in memory, but unlike the missing-file
                // branch nothing is saved, so the file on disk is left untouched until the next
                // saveConfig.
                Basicsmod.LOGGER.error("Failed to load config file. Using default values.", e);
                currentConfig = ConfigData.createDefault();
            }
        } else {
            currentConfig = ConfigData.createDefault();
            // On the first run, defaults are written so a complete config file appears on disk.
            saveConfig();
        }
    }

    public static void saveConfig() {
        // Saving before any load writes defaults rather than serializing null.
        if (currentConfig == null) {
            currentConfig = ConfigData.createDefault();
        }
        // FileWriter truncates and rewrites the whole file, using the platform default charset.
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(currentConfig, writer);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to save config file.", e);
        }
    }

    public static void setSpawnLocation(LocationData spawnLocation) {
        // Every field other than the spawn location is copied from the current value, and the
        // result is saved immediately.
        currentConfig = new ConfigData(
                spawnLocation,
                currentConfig.respawnPoint(),
                currentConfig.maxHomesPerPlayer(),
                currentConfig.maxPwarpsPerPlayer(),
                currentConfig.defaultReportLimit(),
                currentConfig.tpaRequestTimeoutSeconds(),
                currentConfig.pwarpCreationCostItem(),
                currentConfig.pwarpCreationCostCommand(),
                currentConfig.pwarpCreationCostAmount(),
                currentConfig.enablePwarpItemCost(),
                currentConfig.enablePwarpCommandCost(),
                currentConfig.overrideVanillaMsg(),
                currentConfig.playerlistAliases(),
                currentConfig.lavaHazardMode(),
                currentConfig.waterHazardMode(),
                currentConfig.lavaCheckRadius()
        );
        saveConfig();
    }

    public static void setRespawnPoint(String respawnPoint) {
        // Same copy-and-replace pattern as setSpawnLocation, here for the respawnPoint string.
        currentConfig = new ConfigData(
                currentConfig.spawnLocation(),
                respawnPoint,
                currentConfig.maxHomesPerPlayer(),
                currentConfig.maxPwarpsPerPlayer(),
                currentConfig.defaultReportLimit(),
                currentConfig.tpaRequestTimeoutSeconds(),
                currentConfig.pwarpCreationCostItem(),
                currentConfig.pwarpCreationCostCommand(),
                currentConfig.pwarpCreationCostAmount(),
                currentConfig.enablePwarpItemCost(),
                currentConfig.enablePwarpCommandCost(),
                currentConfig.overrideVanillaMsg(),
                currentConfig.playerlistAliases(),
                currentConfig.lavaHazardMode(),
                currentConfig.waterHazardMode(),
                currentConfig.lavaCheckRadius()
        );
        saveConfig();
    }

    /**
     * May return null, as the annotation marks, so callers must handle a missing spawn.
     */
    @Nullable
    public static LocationData getSpawnLocation() {
        return getConfig().spawnLocation();
    }

    public static String getRespawnPoint() {
        return getConfig().respawnPoint();
    }

    public static int getMaxHomesPerPlayer() {
        return getConfig().maxHomesPerPlayer();
    }

    public static int getMaxPwarpsPerPlayer() {
        return getConfig().maxPwarpsPerPlayer();
    }

    public static int getTpaRequestTimeoutSeconds() {
        return getConfig().tpaRequestTimeoutSeconds();
    }

    /**
     * Returns the list held by the config value; no copy is made here.
     */
    public static List<String> getPlayerlistAliases() {
        return getConfig().playerlistAliases();
    }

    public static String getLavaHazardMode() { return getConfig().lavaHazardMode(); }
    public static String getWaterHazardMode() { return getConfig().waterHazardMode(); }
    public static int getLavaCheckRadius() { return getConfig().lavaCheckRadius(); }
}
