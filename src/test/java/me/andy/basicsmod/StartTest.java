/*
 * Starts a server in a new game folder and checks that default main_config.json and
 * message_formatting.json files are written. It then checks that each listed command has a node in
 * the dispatcher root. Finally, stopping the server must write the home set earlier to
 * player_locations.json, along with the warps, reports and user info files.
 */
package me.andy.basicsmod;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @Test
    void startWritesDefaultsRegistersCommandsAndSavesOnStop() throws Exception {
        TestServer test = TestServer.start();
        String config = Files.readString(test.config("main_config.json"));
        // Passing the file as the failure message prints the whole config when either default is
        // missing.
        assertTrue(config.contains("\"respawnPoint\": \"vanilla:spawn\"") && config.contains("\"maxHomesPerPlayer\": 1"), config);
        assertTrue(Files.readString(test.config("message_formatting.json")).contains("\"reloaded\": \"&aBasicsMod configs have been reloaded.\""));
        for (String command : new String[]{"basicsmod", "bm", "spawn", "home", "warp", "pwarp", "tpa", "msg", "report", "playerlist", "online", "checkperm"}) {
            assertNotNull(test.server.getCommands().getDispatcher().getRoot().getChild(command), command);
        }
        assertPrinted(test.run("Alice sethome"), "[Alice] Home 'home' has been set.");
        // Files are read after stop, so these checks cover what the server writes when it stops.
        test.server.stop();
        assertTrue(Files.readString(test.config("player_locations.json")).contains("\"home\""));
        assertTrue(Files.exists(test.config("warps.json")) && Files.exists(test.config("reports.json")) && Files.exists(test.config("user_info.json")));
    }
}
