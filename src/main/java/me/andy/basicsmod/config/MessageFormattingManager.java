/*
 * Keeps the message texts in one static MessageFormattingData, read from message_formatting.json
 * in the basicsmod folder of the Fabric config directory. initialize must run first, because it
 * resolves the file that load and save use; getMessages then returns the loaded texts, calling
 * load on first use if needed. A missing file is created from the defaults, while an unreadable
 * one falls back to defaults and is not overwritten.
 */
package me.andy.basicsmod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.andy.basicsmod.Basicsmod;

import net.fabricmc.loader.api.FabricLoader;

public class MessageFormattingManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "message_formatting.json";
    private static File configFile;
    private static MessageFormattingData messages;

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

    public static MessageFormattingData getMessages() {
        // Load lazily if the messages have not been loaded yet.
        if (messages == null) {
            load();
        }
        return messages;
    }

    public static void load() {
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                messages = GSON.fromJson(reader, MessageFormattingData.class);
                // Gson returns null for an empty file, which ends up here; the empty file is not
                // rewritten.
                if (messages == null) {
                    messages = MessageFormattingData.createDefault();
                    Basicsmod.LOGGER.warn("Message formatting file was empty or corrupted. Loaded defaults.");
                }
            } catch (Exception e) {
                Basicsmod.LOGGER.error("Failed to load message formatting file. Using default values.", e);
                messages = MessageFormattingData.createDefault();
            }
        } else {
            messages = MessageFormattingData.createDefault();
            save();
        }
    }

    public static void save() {
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(messages, writer);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to save message formatting file.", e);
        }
    }
}
