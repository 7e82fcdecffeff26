/*
 * Runs the server's main with --datagen on a new game folder and checks that
 * generated/basicsmod/pack.mcmeta holds a pack_format field.
 */
package me.andy.basicsmod.client;

import java.nio.file.Files;
import java.nio.file.Path;

import me.andy.basicsmod.TestServer;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class BasicsmodDataGeneratorTest {
    @Test
    void datagenRunsTheEntrypointWhichCreatesTheModsPack() throws Exception {
        Path gameDir = TestServer.newGameDir();
        Main.main(new String[]{gameDir.toString(), "--datagen"});
        assertTrue(Files.readString(gameDir.resolve("generated/basicsmod/pack.mcmeta")).contains("\"pack_format\""));
    }
}
