/*
 * Checks what tab completion offers for each kind of argument: homes, warps, player warps, online
 * players, and the location forms the tpall and respawnpoint commands accept. It also checks that
 * owner-scoped arguments offer only that owner's places, including for an offline owner.
 */
package me.andy.basicsmod.command;

import java.util.List;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TabCompletionTest {
    /** What the host's complete offers the player for a partial command line. */
    private static String complete(TestServer test, String player, String partial) {
        // The last printed line holds the completions, joined by commas; removing its prefix
        // leaves just that list.
        List<String> lines = test.run("/complete " + player + " " + partial);
        return lines.get(lines.size() - 1).replace("[Server] Completions: ", "");
    }

    @Test
    void completionOffersHomesWarpsPlayerWarpsPlayersAndLocations() {
        TestServer test = TestServer.start();
        test.run("/op Alice 4");
        test.run("Alice sethome base");
        test.run("Alice sethome mine");
        test.run("Alice setwarp market");
        test.run("Alice pwarp create shop");
        test.run("Bob pwarp create farm");
        // Suggestions come sorted by name.
        assertEquals("base, mine", complete(test, "Alice", "home "));
        assertEquals("mine", complete(test, "Alice", "delhome m"));
        assertEquals("market", complete(test, "Alice", "warp "));
        assertEquals("market", complete(test, "Alice", "delwarp m"));
        // The pwarps argument offers every player's warps, not only the caller's.
        assertEquals("farm, shop", complete(test, "Alice", "pwarps "));
        assertEquals("Alice, Bob", complete(test, "Alice", "tpa "));
        // Location arguments offer each pwarp: and warp: entry, spawn, vanilla, vanilla:spawn and
        // the relative-coordinate form.
        assertEquals("pwarp:farm, pwarp:shop, spawn, vanilla, vanilla:spawn, warp:market, ~ ~ ~", complete(test, "Alice", "tpall "));
        // Suggestions are filtered by what has been typed, here pw.
        assertEquals("pwarp:farm, pwarp:shop", complete(test, "Alice", "respawnpoint pw"));
    }

    @Test
    void ownerAndTargetArgumentsOfferThatPlayersPlacesOnly() {
        TestServer test = TestServer.start();
        test.run("/op Alice 2");
        test.run("Alice sethome base");
        test.run("Alice pwarp create shop");
        test.run("Bob sethome bobhome");
        test.run("Bob pwarp create farm");
        // Each pwarp subcommand offers only the caller's own pwarps.
        for (String sub : new String[]{"delete ", "desc ", "blacklist "}) assertEquals("farm", complete(test, "Bob", "pwarp " + sub));
        assertEquals("base", complete(test, "Alice", "homes delete Alice "));
        test.run("/kick Bob");
        // After Bob is kicked, his homes are still offered when his name is given as the owner.
        assertEquals("bobhome", complete(test, "Alice", "homes delete Bob "));
        // With Bob offline, only Alice is offered as an owner.
        assertEquals("Alice", complete(test, "Alice", "homes delete "));
        // The msg argument offers online players and the toggle literal.
        assertEquals("Alice, toggle", complete(test, "Alice", "msg "));
    }
}
