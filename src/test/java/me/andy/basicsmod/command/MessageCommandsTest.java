package me.andy.basicsmod.command;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;

class MessageCommandsTest {
    @Test
    void whisperAndReplyAliasesReachTheOtherPlayer() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        assertPrinted(test.run("Bob w Alice hi there"), "[Bob] You -> Alice: hi there", "[Alice] Bob -> You: hi there");
        assertPrinted(test.run("Alice r hello back"), "[Alice] You -> Bob (via reply): hello back", "[Bob] Alice -> You (via reply): hello back");
    }
}
