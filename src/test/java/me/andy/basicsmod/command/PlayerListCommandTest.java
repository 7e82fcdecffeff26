/*
 * Checks that the online-player list prints a header with the count and the server's player cap,
 * then one line for each display name, in join order.
 */
package me.andy.basicsmod.command;

import java.util.List;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PlayerListCommandTest {
    @Test
    void playerListShowsTheTemplateWithEachDisplayName() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        List<String> lines = test.run("Alice online");
        assertEquals(List.of("[Alice] Online Players (2/20):", "[Alice] - Alice", "[Alice] - Bob"), lines);
    }
}
