package me.andy.basicsmod.command;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;

class PlayerInfoCommandsTest {
    @Test
    void shareposShowsBlockCoordinatesAndDimension() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        test.run("/tp Alice 12.7 70 -3.2 minecraft:the_nether");
        assertPrinted(test.run("Alice sharepos"), "[Alice] My coordinates are: X: 12, Y: 70, Z: -4 (minecraft:the_nether)");
        assertPrinted(test.run("Alice shareposition Bob"),
                "[Bob] Alice -> You: X: 12, Y: 70, Z: -4 (minecraft:the_nether)",
                "[Alice] You -> Bob: X: 12, Y: 70, Z: -4 (minecraft:the_nether)");
    }
}
