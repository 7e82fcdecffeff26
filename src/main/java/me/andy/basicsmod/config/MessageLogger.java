/*
 * Appends one line per private message between two players to a text log under the mod's config
 * folder, and rotates that log into timestamped archives. initialize must run first, since it sets
 * the directory and the active file path. Before each write, logMessage checks the active file,
 * and once it holds 500 or more lines it moves the file aside so the next append starts a new one.
 * Archive pruning runs just before each move. Because logMessage is static synchronized and is the
 * only caller of rotation, writes and rotation never interleave.
 */
package me.andy.basicsmod.config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.andy.basicsmod.Basicsmod;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

public class MessageLogger {

    private static final String LOG_FOLDER_NAME = "msg_logs";
    private static final String ACTIVE_LOG_FILE_NAME = "latest.log";
    private static final int MAX_LINES_PER_FILE = 500;
    private static final int MAX_ARCHIVED_FILES = 5;

    private static Path logDirectory;
    private static Path activeLogFile;
    /**
     * SimpleDateFormat is not thread-safe; both formatters are only reached from inside the
     * synchronized logMessage.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat ARCHIVE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    public static void initialize() {
        logDirectory = FabricLoader.getInstance().getConfigDir().resolve("basicsmod").resolve(LOG_FOLDER_NAME);

        try {
            Files.createDirectories(logDirectory);
            // activeLogFile is set only when directory creation succeeds, so a failure leaves it
            // null and every logMessage call logs an error and returns without writing.
            activeLogFile = logDirectory.resolve(ACTIVE_LOG_FILE_NAME);
        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to create message log directory.", e);
        }
    }

    public static synchronized void logMessage(ServerPlayer sender, ServerPlayer target, String message) {
        if (activeLogFile == null) {
            Basicsmod.LOGGER.error("MessageLogger has not been initialized. Cannot log message.");
            return;
        }

        try {
            // Rotation happens before the append, so the new entry lands in a fresh file; the
            // append-mode FileWriter recreates latest.log after the move.
            checkAndRotate();

            String timeStamp = TIME_FORMAT.format(new Date());
            // Produces, for example, "[14:05] PlayerA -> PlayerB // hello" ending with the
            // platform line separator from %n.
            String logEntry = String.format("[%s] %s -> %s // %s%n",
                    timeStamp,
                    sender.getName().getString(),
                    target.getName().getString(),
                    message);

            try (FileWriter fw = new FileWriter(activeLogFile.toFile(), true);
                 PrintWriter pw = new PrintWriter(fw)) {
                pw.print(logEntry);
            }

        } catch (IOException e) {
            Basicsmod.LOGGER.error("Failed to write to message log file.", e);
        }
    }

    private static void checkAndRotate() throws IOException {
        // With no active file there is nothing to rotate; the first write creates it.
        if (!Files.exists(activeLogFile)) {
            return;
        }

        // The whole file is read just to count lines. With 499 lines nothing happens and the
        // append makes 500, so the next call sees 500 and rotates.
        List<String> lines = Files.readAllLines(activeLogFile);
        if (lines.size() >= MAX_LINES_PER_FILE) {
            manageArchives();

            // Fixed-width, zero-padded fields make archive names sort lexically in time order,
            // which manageArchives relies on.
            String archiveFileName = "log-" + ARCHIVE_DATE_FORMAT.format(new Date()) + ".log";
            Path archivePath = logDirectory.resolve(archiveFileName);

            Files.move(activeLogFile, archivePath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void manageArchives() throws IOException {
        File[] archives = logDirectory.toFile().listFiles((dir, name) -> name.startsWith("log-") && name.endsWith(".log"));
        if (archives == null || archives.length < MAX_ARCHIVED_FILES) {
            return;
        }

        // Name order is chronological, so the first entries are the oldest archives.
        Arrays.sort(archives, Comparator.comparing(File::getName));

        // Leave room for the archive about to be created
        int filesToDelete = archives.length - MAX_ARCHIVED_FILES + 1;

        // Example: with 7 archives and a limit of 5, three are deleted, leaving 4 plus the one
        // about to be moved in. With exactly 5, one is deleted.
        for (int i = 0; i < filesToDelete; i++) {
            // A failed delete is only logged; the rotation still proceeds.
            if (archives[i].delete()) {
                Basicsmod.LOGGER.info("Deleted old message log: {}", archives[i].getName());
            } else {
                Basicsmod.LOGGER.warn("Failed to delete old message log: {}", archives[i].getName());
            }
        }
    }
}
