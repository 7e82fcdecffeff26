/*
 * Covers homes from end to end. An op lists another player's home, and the test takes the click
 * command from that listing with clickCommand and runs it with a real name, a wrong name and as a
 * non-op. The limit test goes through sethome, home, homes and delhome, first with the default one
 * home and then two after op level 2, including the prompts for a name. The restart test runs the
 * server's main in two separate JVMs on one game folder, so the home must come back from disk.
 */
package me.andy.basicsmod.command;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HomeCommandsTest {
    @Test
    void adminHomeListClicksTeleportTheAdminToThatHome() {
        TestServer test = TestServer.start();
        test.join("Alice");
        test.run("/tp Alice 30 64 -20");
        test.run("Alice sethome base");
        test.run("/op Bob 2");
        // The listing prints each home of the named player on its own line, with a click action.
        List<String> list = test.run("Bob homes delete Alice");
        assertPrinted(list, "[Bob] Homes of Alice:", "[Bob]   - base");
        String command = TestServer.clickCommand(list, "- base");
        // The click runs an internal command that carries the owner's UUID and the home name.
        assertEquals("/basicsmodinternal admin_home_tp " + test.player("Alice").getStringUUID() + " base", command);

        assertPrinted(test.run("Bob " + command), "[Bob] Teleporting to home 'base'...");
        assertEquals(30, test.player("Bob").getX());
        assertPrinted(test.run("Bob " + command.replace("base", "nope")), "[Bob] (!) A home with that name does not exist.");
        // A player without op gets a parse error, so the internal admin command is refused before
        // it runs.
        assertPrinted(test.run("Carol " + command), "[Carol] (!) Incorrect argument for command");
    }

    @Test
    void homesAreSetListedUsedAndDeletedWithinTheLimit() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob", "Carol");
        test.run("/tp Bob 20 64 20"); // Bob and Carol keep both homes' chunks loaded
        assertPrinted(test.run("Alice home"), "[Alice] (!) You have no homes to teleport to.");
        assertPrinted(test.run("Alice sethome"), "[Alice] Home 'home' has been set.");
        test.run("/tp Alice 20 64 20");
        assertPrinted(test.run("Alice sethome"), "[Alice] (!) You have multiple homes. Please specify a name: /sethome <name>");
        // The default maxHomesPerPlayer is 1, as StartTest checks.
        assertPrinted(test.run("Alice sethome second"), "[Alice] (!) You have reached your maximum number of homes (1).");
        test.run("/op Alice 2"); // op level 2 doubles the limit
        assertPrinted(test.run("Alice sethome second"), "[Alice] Home 'second' has been set.");
        assertPrinted(test.run("Alice homes"), "[Alice] Your homes:", "[Alice] home, second");
        assertPrinted(test.run("Alice home"), "[Alice] (!) You have multiple homes. Please specify which one to teleport to: /home <name>");
        // Lookup ignores case: "Home" finds the home named "home", and the reply echoes the name
        // as typed.
        assertPrinted(test.run("Alice home Home"), "[Alice] Teleporting to home 'Home'...");
        assertEquals(0, test.player("Alice").getX());
        assertPrinted(test.run("Alice home nope"), "[Alice] (!) A home with that name does not exist.");
        assertPrinted(test.run("Alice delhome"), "[Alice] (!) You have multiple homes. Please specify which one to delete: /delhome <name>");
        assertPrinted(test.run("Alice delhome home"), "[Alice] Home 'home' has been deleted.");
        // With one home left, /home without a name goes to it.
        assertPrinted(test.run("Alice home"), "[Alice] Teleporting to home 'second'...");
        assertEquals(20, test.player("Alice").getX());
        assertPrinted(test.run("Alice delhome"), "[Alice] Home 'second' has been deleted.");
        assertPrinted(test.run("Alice homes"), "[Alice] You have not set any homes.");
    }

    @Test
    void homesSurviveARestart() throws Exception {
        Path gameDir = TestServer.newGameDir();
        // /stop makes the first JVM save and exit, and startAndRun expects exit code 0.
        assertTrue(startAndRun(gameDir, "Alice sethome base", "/stop").contains("[Alice] Home 'base' has been set."));
        String second = startAndRun(gameDir, "Alice homes", "Alice home");
        // "base\n" shows the listing line holds just that one name.
        assertTrue(second.contains("[Alice] base\n") && second.contains("[Alice] Teleporting to home 'base'..."), second);
    }

    /** Runs the start (a new JVM) on the game folder with the console lines and returns what it printed. */
    private static String startAndRun(Path gameDir, String... lines) throws Exception {
        // Runs the same JDK's java with the test classpath on net.minecraft.server.Main. stderr is
        // discarded, so only stdout is returned.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", gameDir.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing stdin ends the console input. The second call sends no /stop, yet it is still
        // expected to exit with 0.
        try (var stdin = process.getOutputStream()) {
            stdin.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // All of stdout is read before waitFor, so the child cannot block on a full output pipe
        // while the test waits.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor());
        return output;
    }
}
