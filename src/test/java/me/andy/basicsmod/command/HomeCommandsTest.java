package me.andy.basicsmod.command;

import java.util.List;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

class HomeCommandsTest {
    @Test
    void adminHomeListClicksTeleportTheAdminToThatHome() {
        TestServer test = TestServer.start();
        test.join("Alice");
        test.run("/tp Alice 30 64 -20");
        test.run("Alice sethome base");
        test.run("/op Bob 2");
        List<String> list = test.run("Bob homes delete Alice");
        assertPrinted(list, "[Bob] Homes of Alice:", "[Bob]   - base");
        String line = list.stream().filter(l -> l.contains("click: run_command ")).findFirst().orElseThrow();
        String command = line.substring(line.indexOf("click: run_command ") + "click: run_command ".length());
        assertEquals("/basicsmodinternal admin_home_tp " + test.player("Alice").getStringUUID() + " base", command);

        assertPrinted(test.run("Bob " + command), "[Bob] Teleporting to home 'base'...");
        assertEquals(30, test.player("Bob").getX());
        assertPrinted(test.run("Bob " + command.replace("base", "nope")), "[Bob] (!) A home with that name does not exist.");
        assertPrinted(test.run("Carol " + command), "[Carol] (!) Incorrect argument for command");
    }
}
