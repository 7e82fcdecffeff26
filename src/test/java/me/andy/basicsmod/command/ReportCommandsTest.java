/*
 * Checks player reports: filing them, the per-player caps, paged listing for ops, opening the full
 * text through a clickable entry, clearing by reporter, and persistence. Reports are written to
 * the game directory and read back when a new server starts on that same directory.
 */
package me.andy.basicsmod.command;

import java.util.List;
import java.util.UUID;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ReportCommandsTest {
    @Test
    void reportsAreListedClickedThroughClearedAndSurviveARestart() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        assertPrinted(test.run("Alice report Bob griefing He broke my house"), "[Alice] Your report against Bob has been filed.");
        test.run("Bob report Alice spam lots of spam");
        // Listing reports needs op level 2, so Alice cannot see the list.
        assertPrinted(test.run("Alice reportlist"), "[Alice] (!) Unknown or incomplete command");
        test.server.stop();

        // Starting on the same game directory shows the reports were saved and loaded again.
        test = TestServer.start(test.gameDir);
        test.join("Alice", "Bob");
        test.run("/op Carol 2");
        List<String> list = test.run("Carol reportlist");
        assertPrinted(list, "[Carol] --- Page 1/1 ---", "] Alice reported Bob for: griefing", "] Bob reported Alice for: spam");
        // Picks the run_command of the griefing entry; running it as Carol shows the full text.
        String command = TestServer.clickCommand(list, "griefing\" hover: Click to view full report text");
        assertEquals(List.of("[Carol] Report Details:", "[Carol] He broke my house"), test.run("Carol " + command));

        // Clearing goes by reporter, so Alice's report against Bob goes and Bob's report against
        // Alice stays.
        assertPrinted(test.run("Carol reportclear Alice"), "[Carol] All reports from Alice have been cleared.");
        list = test.run("Carol reportlist");
        assertPrinted(list, "Bob reported Alice for: spam");
        assertFalse(list.toString().contains("griefing"), list.toString());
    }

    @Test
    void selfReportsLimitsPagesAndReportIds() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        test.run("/op Carol 2");
        assertPrinted(test.run("Alice report Alice spam me"), "[Alice] (!) You cannot report yourself.");
        for (int i = 1; i <= 5; i++) test.run("Alice report Bob a" + i + " text");
        // A player without op may hold 5 active reports at once.
        assertPrinted(test.run("Alice report Bob a6 text"), "[Alice] (!) You have reached your maximum of 5 active reports.");
        for (int i = 1; i <= 10; i++) test.run("Carol report Bob c" + i + " text");
        // At op level 2 Carol may hold 10.
        assertPrinted(test.run("Carol report Bob c11 text"), "[Carol] (!) You have reached your maximum of 10 active reports.");
        List<String> page2 = test.run("Carol reportlist 2");
        // The 15 reports fill 12 lines on page 1: a1 to a5, then c1 to c7. Page 2 therefore starts
        // at c8 and ends at c10.
        assertPrinted(page2, "[Carol] --- Page 2/2 ---", "Carol reported Bob for: c8", "Carol reported Bob for: c10");
        assertFalse(page2.toString().contains("for: c7"), page2.toString());

        // An ID in the right format that matches no report is answered as not found.
        assertPrinted(test.run("Carol basicsmodinternal show_report " + new UUID(0, 0)), "[Carol] (!) Report not found.");
        // A string that cannot be read as a UUID is rejected before any lookup.
        assertPrinted(test.run("Carol basicsmodinternal show_report 12-34"), "[Carol] (!) Invalid report ID format.");
        // The internal command rejects Alice, who is not an op.
        assertPrinted(test.run("Alice basicsmodinternal show_report " + new UUID(0, 0)), "[Alice] (!) Incorrect argument for command");
    }
}
