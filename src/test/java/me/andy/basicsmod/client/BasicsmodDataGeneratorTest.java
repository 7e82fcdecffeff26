package me.andy.basicsmod.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class BasicsmodDataGeneratorTest {
    @Test
    void datagenRunsTheEntrypointWhichCreatesTheModsPack() throws Exception {
        Path gameDir = Files.createTempDirectory("basicsmod-test");
        Main.main(new String[]{gameDir.toString(), "--datagen"});
        assertTrue(Files.readString(gameDir.resolve("generated/basicsmod/pack.mcmeta")).contains("\"pack_format\""));
    }
}
