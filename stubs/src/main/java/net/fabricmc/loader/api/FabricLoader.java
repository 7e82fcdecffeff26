// Stand-in for Fabric Loader's FabricLoader: the mods found in fabric.mod.json files on the classpath and in the jars of the game folder's mods/, their entrypoints and the game folders.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The loader: which mods are loaded, their entrypoints, and the game and config folders.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final ClassLoader classLoader;
    private final List<JsonObject> modFiles = new ArrayList<>();
    private final Set<String> modIds = new LinkedHashSet<>(List.of("minecraft", "fabricloader", "fabric-api", "java"));

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
        try {
            List<URL> jars = new ArrayList<>();
            if (Files.isDirectory(gameDir.resolve("mods"))) {
                try (Stream<Path> files = Files.list(gameDir.resolve("mods"))) {
                    // Unlike Fabric Loader, nested jars inside mods are not loaded.
                    for (Path jar : files.filter(f -> f.toString().endsWith(".jar")).sorted().toList()) jars.add(jar.toUri().toURL());
                }
            }
            classLoader = new URLClassLoader(jars.toArray(URL[]::new), FabricLoader.class.getClassLoader());
            for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    modFiles.add(mod);
                    // A repeated id is kept once, where Fabric Loader rejects duplicate mods.
                    modIds.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the loader for a game folder, as the host does before anything else. */
    public static FabricLoader start(Path gameDir) {
        instance = new FabricLoader(gameDir);
        return instance;
    }

    public static FabricLoader getInstance() {
        if (instance == null) throw new IllegalStateException("The loader has not been started");
        return instance;
    }

    /** Marks a mod the host provides as loaded. */
    public void addMod(String modId) {
        modIds.add(modId);
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** An entrypoint and the id of the mod that declares it. */
    public record EntrypointContainer<T>(String modId, T entrypoint) {}

    /** Creates the classes that the mods' fabric.mod.json files name for this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::entrypoint).toList();
    }

    /** Creates the classes named for this entrypoint key, each with the id of its mod. */
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> entrypoints = new ArrayList<>();
        for (JsonObject mod : modFiles) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                // Only a plain class name is read, unlike Fabric Loader, which also takes
                // class::member references and an adapter field.
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    entrypoints.add(new EntrypointContainer<>(mod.get("id").getAsString(), type.cast(Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance())));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + className + " of mod " + mod.get("id").getAsString(), e);
                }
            }
        }
        return entrypoints;
    }
}
