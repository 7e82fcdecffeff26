// Stand-in for Fabric API's FabricDataGenerator: creates a mod's generated pack folder with its pack.mcmeta.
package net.fabricmc.fabric.api.datagen.v1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The data generator of one mod, writing its packs under an output folder.
 */
public class FabricDataGenerator {
    private final String modId;
    private final Path outputDir;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(String modId, Path outputDir) {
        this.modId = modId;
        this.outputDir = outputDir;
    }

    /** Creates the mod's pack: its folder and pack.mcmeta. */
    public Pack createPack() {
        Path dir = outputDir.resolve(modId);
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("pack.mcmeta"), "{\n  \"pack\": {\n    \"description\": \"" + modId + " generated resources\",\n    \"pack_format\": 75\n  }\n}\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Pack pack = new Pack(dir);
        packs.add(pack);
        return pack;
    }

    public List<Pack> getPacks() {
        return packs;
    }

    /** A generated pack. */
    public record Pack(Path path) {}
}
