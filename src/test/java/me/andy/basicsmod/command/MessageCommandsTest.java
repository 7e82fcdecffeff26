/*
 * Each test starts its own server and joins players. It checks that msg, tell, w and the reply
 * aliases deliver to both sides and log one line per message to msg_logs/latest.log. It checks
 * refusals for oneself, for a target who toggled messages off and for an offline player, while a
 * reply in an existing conversation still gets through. It also checks archiving of latest.log
 * past 500 lines with five archives kept, and that overrideVanillaMsg false, after a restart,
 * leaves the message commands unregistered while report stays.
 */
package me.andy.basicsmod.command;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageCommandsTest {
    @Test
    void whisperAndReplyAliasesReachTheOtherPlayer() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        assertPrinted(test.run("Bob w Alice hi there"), "[Bob] You -> Alice: hi there", "[Alice] Bob -> You: hi there");
        // r goes to the player who last messaged the sender.
        assertPrinted(test.run("Alice r hello back"), "[Alice] You -> Bob (via reply): hello back", "[Bob] Alice -> You (via reply): hello back");
    }

    @Test
    void msgTellAndReplyReachTheTargetAndAreLogged() throws Exception {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        assertPrinted(test.run("Alice msg Bob hi Bob"), "[Alice] You -> Bob: hi Bob", "[Bob] Alice -> You: hi Bob");
        assertPrinted(test.run("Alice tell Bob see you at spawn"), "[Bob] Alice -> You: see you at spawn");
        assertPrinted(test.run("Bob reply on my way"), "[Alice] Bob -> You (via reply): on my way");
        List<String> log = Files.readAllLines(test.config("msg_logs").resolve("latest.log"));
        // One line each for the msg, the tell and the reply.
        assertEquals(3, log.size());
        // Each line starts with a [HH:MM] time, then "sender -> target // text".
        assertTrue(log.get(0).matches("\\[\\d\\d:\\d\\d] Alice -> Bob // hi Bob"), log.get(0));
        assertTrue(log.get(2).endsWith("] Bob -> Alice // on my way"), log.get(2));
    }

    @Test
    void selfToggledOffAndOfflineTargetsAreRefusedButAReplyStillReaches() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob", "Carol");
        assertPrinted(test.run("Alice msg Alice me"), "[Alice] (!) You cannot send a message to yourself.");
        assertPrinted(test.run("Alice reply anyone"), "[Alice] (!) You have no one to reply to.");
        // Starts a conversation, so Bob can still reply after Alice turns messages off.
        test.run("Bob msg Alice hi");
        assertPrinted(test.run("Alice msg toggle"), "[Alice] You are no longer accepting private messages.");
        // The refusal is the only line printed, so nothing reaches the target.
        assertEquals(List.of("[Carol] (!) Alice is not accepting private messages."), test.run("Carol msg Alice hi"));
        // The toggle refuses new messages but lets a reply within the existing conversation
        // through.
        assertPrinted(test.run("Bob r still there?"), "[Alice] Bob -> You (via reply): still there?");
        assertPrinted(test.run("Alice msg toggle"), "[Alice] You are now accepting private messages.");
        assertPrinted(test.run("Carol msg Alice hi"), "[Alice] Carol -> You: hi");
        test.run("/kick Carol");
        // Carol messaged last, so the reply targets her and fails because she was kicked. The next
        // reply finds no target, showing that the failed reply cleared it.
        assertPrinted(test.run("Alice reply bye"), "[Alice] (!) The player you are trying to message is not online.");
        assertPrinted(test.run("Alice reply bye"), "[Alice] (!) You have no one to reply to.");
    }

    @Test
    void logIsArchivedAt500LinesKeepingTheNewestFiveArchives() throws Exception {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        Path logs = test.config("msg_logs");
        // Five old archives already exist, and their names sort oldest first.
        for (int day = 1; day <= 5; day++) Files.writeString(logs.resolve("log-2020-01-0" + day + "_00-00-00.log"), "old\n");
        // 499 lines, one short of the 500-line size at which the file is archived.
        Files.write(logs.resolve("latest.log"), Collections.nCopies(499, "older line"));
        test.run("Alice msg Bob the 500th");
        // The 500th line fills the file without archiving it.
        assertEquals(500, Files.readAllLines(logs.resolve("latest.log")).size());
        // The 501st message archives the full 500-line file and starts latest.log again with just
        // this message.
        test.run("Alice msg Bob the 501st");
        List<Path> archives;
        try (Stream<Path> files = Files.list(logs)) {
            archives = files.filter(f -> f.getFileName().toString().startsWith("log-")).sorted().toList();
        }
        // The rollover would make six archives; the oldest is removed, so the second old archive
        // is now the earliest.
        assertEquals(5, archives.size());
        assertEquals("log-2020-01-02_00-00-00.log", archives.get(0).getFileName().toString());
        // The new archive sorts after the old ones and holds all 500 lines, the last at index 499.
        assertTrue(Files.readAllLines(archives.get(4)).get(499).endsWith("// the 500th"));
        List<String> latest = Files.readAllLines(logs.resolve("latest.log"));
        assertEquals(1, latest.size());
        assertTrue(latest.get(0).endsWith("// the 501st"));
    }

    @Test
    void overrideVanillaMsgFalseRegistersNoneOfTheCommands() throws Exception {
        TestServer test = TestServer.start();
        Path config = test.config("main_config.json");
        // The setting is edited on disk and takes effect through the restart in the same game
        // folder.
        Files.writeString(config, Files.readString(config).replace("\"overrideVanillaMsg\": true", "\"overrideVanillaMsg\": false"));
        test.server.stop();
        TestServer restarted = TestServer.start(test.gameDir);
        for (String command : new String[]{"msg", "tell", "w", "reply", "r"}) {
            assertNull(restarted.server.getCommands().getDispatcher().getRoot().getChild(command), command);
        }
        assertNotNull(restarted.server.getCommands().getDispatcher().getRoot().getChild("report"));
    }
}
