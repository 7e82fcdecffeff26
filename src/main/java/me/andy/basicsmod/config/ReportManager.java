/*
 * Stores open player reports in a copy-on-write list persisted to reports.json. initialize sets
 * the path and loads it. Adding a report, or clearing a player's reports, rewrites the whole file
 * right away, while queries read only the in-memory list. The copy-on-write list lets readers
 * stream over it while another thread adds or removes; each reader sees a fixed snapshot.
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
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.data.Report;

import net.fabricmc.loader.api.FabricLoader;

public class ReportManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "reports.json";

    private static File configFile;
    /**
     * load reassigns this field, so lists returned earlier by getReports keep viewing the old one.
     */
    private static List<Report> activeReports = new CopyOnWriteArrayList<>();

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
                Type type = new TypeToken<CopyOnWriteArrayList<Report>>(){}.getType();
                // Gson builds the CopyOnWriteArrayList named in the TypeToken, and returns null
                // for an empty file.
                activeReports = GSON.fromJson(reader, type);
                if (activeReports == null) {
                    activeReports = new CopyOnWriteArrayList<>();
                }
                Basicsmod.LOGGER.info("Loaded {} active reports from {}", activeReports.size(), FILE_NAME);
            } catch (Exception e) {
                Basicsmod.LOGGER.error("Failed to load reports file. A new file will be created upon next save.", e);
                activeReports = new CopyOnWriteArrayList<>();
            }
        } else {
            Basicsmod.LOGGER.info("Reports file not found, will be created on next save.");
            activeReports = new CopyOnWriteArrayList<>();
        }
    }

    public static void save() {
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(activeReports, writer);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to save reports file.", e);
        }
    }

    public static void addReport(Report report) {
        // Each add copies the backing array and then rewrites the full file.
        activeReports.add(report);
        save();
    }

    public static List<Report> getReports() {
        // Read-only, but backed by the live list, so later additions and removals appear in it.
        return Collections.unmodifiableList(activeReports);
    }

    public static long getReportCountFromPlayer(UUID reporterUuid) {
        // Walks every report. For example, with 3 reports of which 2 came from this UUID, the
        // result is 2.
        return activeReports.stream()
                .filter(report -> report.reporterUuid().equals(reporterUuid))
                .count();
    }

    public static void clearReportsFromPlayer(UUID reporterUuid) {
        // The file is saved only when at least one report was removed, so clearing a player with
        // no reports leaves it untouched.
        boolean removed = activeReports.removeIf(report -> report.reporterUuid().equals(reporterUuid));
        if (removed) {
            save();
        }
    }

    /**
     * Returns the first report with this id, or null when none matches.
     */
    public static Report findReportById(UUID reportId) {
        return activeReports.stream()
                .filter(report -> report.reportId().equals(reportId))
                .findFirst()
                .orElse(null);
    }

}
