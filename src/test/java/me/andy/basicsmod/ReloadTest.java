/*
 * Registers a ReloadCallback that records each command source and edits two messages in
 * message_formatting.json on disk. It then checks that reload is refused to a player without op
 * level 2, and that it works through both aliases and from the console. Each successful reload
 * fires the callback and applies the edited texts.
 */
package me.andy.basicsmod;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.andy.basicsmod.event.ReloadCallback;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ReloadTest {
    @Test
    void reloadRereadsEditedFilesAndFiresReloadCallback() throws Exception {
        TestServer test = TestServer.start();
        List<CommandSourceStack> reloads = new ArrayList<>();
        ReloadCallback.EVENT.register(reloads::add);
        String messages = Files.readString(test.config("message_formatting.json"));
        Files.writeString(test.config("message_formatting.json"), messages
                .replace("BasicsMod configs have been reloaded.", "Reloaded from disk!")
                .replace("has been set.", "is saved."));

        // Without op level 2 the reload literal is not offered, so "reload" is parsed as the page
        // number and rejected, and no callback fires.
        assertPrinted(test.run("Alice bm reload"), "[Alice] (!) Invalid integer 'reload'");
        assertEquals(0, reloads.size());
        test.run("/op Alice 2");
        assertPrinted(test.run("Alice bm reload"), "[Alice] Reloaded from disk!");
        assertEquals(1, reloads.size());
        assertPrinted(test.run("Alice basicsmod reload"), "[Alice] Reloaded from disk!");
        assertPrinted(test.run("/basicsmod reload"), "[Server] Reloaded from disk!");
        // Three successful reloads (two by the player, one by the console); the refused attempt
        // added nothing.
        assertEquals(3, reloads.size());
        assertEquals("Alice", reloads.get(0).getTextName());
        // The reply to a different command uses the edited "is saved." text, so reloaded messages
        // reach every command, not only the reload reply.
        assertPrinted(test.run("Alice sethome"), "[Alice] Home 'home' is saved.");
    }
}
