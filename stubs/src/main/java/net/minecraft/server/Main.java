// Stand-in for the host's start (Fabric Loader plus the dedicated server): loads the mods, then runs the stand-in server on console lines from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.luckperms.api.LuckPermsStandIn;

/**
 * Usage: {@code [game dir] [--datagen] [--luckperms]}; the game folder is {@code run/} unless given;
 * {@code --luckperms} installs the LuckPerms and fabric-permissions-api stand-ins.
 * Console lines: {@code <Name> <command>} runs as that player, {@code /<command>} as the console.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(List.of(args));
        boolean datagen = options.remove("--datagen");
        boolean luckPerms = options.remove("--luckperms");
        Path gameDir = Path.of(options.isEmpty() ? "run" : options.get(0)).toAbsolutePath();
        FabricLoader loader = FabricLoader.start(gameDir);

        if (datagen) {
            for (var container : loader.getEntrypointContainers("fabric-datagen", DataGeneratorEntrypoint.class)) {
                FabricDataGenerator generator = new FabricDataGenerator(container.modId(), gameDir.resolve("generated"));
                container.entrypoint().onInitializeDataGenerator(generator);
                generator.getPacks().forEach(pack -> System.out.println("Created pack of " + container.modId() + " at " + pack.path()));
            }
            return;
        }

        MinecraftServer server = startServer(System.out::println, luckPerms);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) server.addConsoleInput(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        // Ends once standard input closes and every queued line has run; the dedicated server
        // keeps running without a console.
        while (server.isRunning() && (reader.isAlive() || server.hasConsoleInput())) {
            long tickStart = System.nanoTime();
            server.tick();
            long sleep = 50 - (System.nanoTime() - tickStart) / 1_000_000;
            if (sleep > 0) Thread.sleep(sleep);
        }
        server.stop();
    }

    /** Installs the LuckPerms stand-in if asked, creates every `main` entrypoint, calls its onInitialize, then builds the server and its commands. */
    public static MinecraftServer startServer(java.util.function.Consumer<String> printer, boolean luckPerms) {
        if (luckPerms) LuckPermsStandIn.install();
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        MinecraftServer server = new MinecraftServer(printer);
        server.start();
        return server;
    }
}
