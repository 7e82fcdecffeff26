/*
 * Checks that ModConfig.loadConfig fills in defaults for fields missing from main_config.json,
 * reads explicit values into both the record and its getters, and falls back to
 * ConfigData.createDefault when the file cannot be parsed.
 */
package me.andy.basicsmod.config;

import java.nio.file.Files;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModConfigTest {
    @Test
    void fieldsAnOlderFileLacksTakeTheirDefaultsAndABrokenFileGivesTheDefaults() throws Exception {
        TestServer test = TestServer.start();
        // An older file containing only some fields; those fields keep their values, and the rest
        // take defaults.
        Files.writeString(test.config("main_config.json"), "{\"respawnPoint\": \"spawn\", \"maxHomesPerPlayer\": 3, \"tpaRequestTimeoutSeconds\": 30}");
        ModConfig.loadConfig();
        ConfigData config = ModConfig.getConfig();
        assertEquals("spawn", config.respawnPoint());
        assertEquals(3, config.maxHomesPerPlayer());
        assertEquals(30, config.tpaRequestTimeoutSeconds());
        assertTrue(config.overrideVanillaMsg());
        assertEquals("confirm", config.lavaHazardMode());
        assertEquals("confirm", config.waterHazardMode());
        assertEquals(5, config.lavaCheckRadius());

        // Values given explicitly override the defaults and show up in the getters too.
        Files.writeString(test.config("main_config.json"), "{\"overrideVanillaMsg\": false, \"lavaHazardMode\": \"off\", \"waterHazardMode\": \"off\", \"lavaCheckRadius\": 2}");
        ModConfig.loadConfig();
        assertFalse(ModConfig.getConfig().overrideVanillaMsg());
        assertEquals("off", ModConfig.getLavaHazardMode());
        assertEquals("off", ModConfig.getWaterHazardMode());
        assertEquals(2, ModConfig.getLavaCheckRadius());

        // Truncated JSON cannot be parsed, so the whole config equals the defaults.
        Files.writeString(test.config("main_config.json"), "{\"maxHomesPerPlayer\": 3,");
        ModConfig.loadConfig();
        assertEquals(ConfigData.createDefault(), ModConfig.getConfig());
    }
}
