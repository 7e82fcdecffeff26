package me.andy.basicsmod;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Boots the stand-in server in-process in a temporary game folder, as the start does, and runs console lines.
 * The mod keeps static state, so one server per test class (Surefire forks a JVM per class).
 */
public final class TestServer {
    public final Path gameDir;
    public final MinecraftServer server;

    private TestServer(Path gameDir, MinecraftServer server) {
        this.gameDir = gameDir;
        this.server = server;
    }

    /** Starts the loader and the vanilla server in a new temporary game folder. */
    public static TestServer start() {
        return start(false);
    }

    /** Starts the loader and the server in a new temporary game folder, with the LuckPerms stand-in (as {@code --luckperms}) or without. */
    public static TestServer start(boolean luckPerms) {
        return start(newGameDir(), luckPerms);
    }

    /** Starts the loader and the vanilla server in the given game folder (one already set up, or one used before: a restart). */
    public static TestServer start(Path gameDir) {
        return start(gameDir, false);
    }

    private static TestServer start(Path gameDir, boolean luckPerms) {
        // The loader starts on the game folder before the server does, so the mod's files go under
        // gameDir/config.
        FabricLoader.start(gameDir);
        // Console output goes nowhere here. The tests read server.getOutput() instead.
        return new TestServer(gameDir, Main.startServer(line -> {}, luckPerms));
    }

    /** A new empty game folder under target/. */
    public static Path newGameDir() {
        try {
            // Each call makes a fresh folder under target/test-games. createDirectories does
            // nothing when the parent already exists.
            return Files.createTempDirectory(Files.createDirectories(Path.of("target", "test-games")), "game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs one console line in its own tick and returns the lines printed meanwhile. */
    public List<String> run(String line) {
        // The line is only queued here and runs during the tick.
        server.addConsoleInput(line);
        return tick(1);
    }

    /** Runs ticks and returns the lines printed meanwhile. */
    public List<String> tick(int ticks) {
        // Output only grows, so the lines from index "from" on are exactly those printed during
        // these ticks.
        int from = server.getOutput().size();
        for (int i = 0; i < ticks; i++) server.tick();
        // The copy keeps the result fixed, whereas a subList view would change with later ticks.
        return List.copyOf(server.getOutput().subList(from, server.getOutput().size()));
    }

    /** The players join, as a console line naming them would make them. */
    public void join(String... names) {
        for (String name : names) server.join(name);
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** A file in config/basicsmod. */
    public Path config(String file) {
        return gameDir.resolve("config").resolve("basicsmod").resolve(file);
    }

    /** The command that a click on the first part whose line contains {@code text} runs. */
    public static String clickCommand(List<String> lines, String text) {
        // orElseThrow fails the test when no line has both the text and a run_command click.
        String line = lines.stream().filter(l -> l.contains(text) && l.contains("click: run_command ")).findFirst().orElseThrow();
        // Everything after the marker up to the end of the line is taken. For example, "... click:
        // run_command /basicsmod 2" gives "/basicsmod 2".
        return line.substring(line.indexOf("click: run_command ") + "click: run_command ".length());
    }

    /** Asserts that each text stands in one of the printed lines. */
    public static void assertPrinted(List<String> lines, String... texts) {
        for (String text : texts) {
            // This is a substring match. The failure message lists every printed line.
            assertTrue(lines.stream().anyMatch(line -> line.contains(text)), "expected \"" + text + "\" in " + lines);
        }
    }

    /** Sets fields of main_config.json (name, JSON value, ...) and runs /basicsmod reload, as an admin would. */
    public void setConfig(String... namesAndValues) {
        try {
            JsonObject json = JsonParser.parseString(Files.readString(config("main_config.json"))).getAsJsonObject();
            // Each value is JSON text, so a string needs its own quotes: "\"vanilla:spawn\"", but
            // "3" for a number. An odd count fails on the last name.
            for (int i = 0; i < namesAndValues.length; i += 2) json.add(namesAndValues[i], JsonParser.parseString(namesAndValues[i + 1]));
            // toString writes compact JSON. Text replacements that expect the mod's spaced
            // formatting will no longer match this file.
            Files.writeString(config("main_config.json"), json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The check expects the default reload message, so it fails if message_formatting.json was
        // edited.
        assertPrinted(run("/basicsmod reload"), "[Server] BasicsMod configs have been reloaded.");
    }
}
