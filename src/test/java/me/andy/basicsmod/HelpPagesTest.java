/*
 * Checks the built-in help pages: each line's hover and click actions, page one's link to page 2,
 * and that a page number past the end falls back to the last page. It also checks that the
 * internal page command reaches the same pages and that page 0 fails the integer argument's
 * minimum of 1.
 */
package me.andy.basicsmod;

import java.util.List;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;

class HelpPagesTest {
    @Test
    void helpPagesShowTheirLinesWithClickActions() {
        TestServer test = TestServer.start();
        assertPrinted(test.run("Alice /basicsmod 2"), "[Alice] /delwarp 'name'", "hover: Delete a home location. click: suggest_command /delhome");
        List<String> page1 = test.run("Alice bm");
        // With no extra pages installed, page one also suggests installing another mod.
        assertPrinted(page1, "[Alice] Click me to see more on locations:", "click: run_command /basicsmod 2", "Consider installing BasicsModPlus");
        assertPrinted(test.run("Alice /bm 99"), "[Alice] /respawnpoint 'destination'");
        assertPrinted(test.run("Alice basicsmodinternal page 3"), "[Alice] /tpconfirm");
        assertPrinted(test.run("Alice bm 0"), "[Alice] (!) Integer must not be less than 1, found 0");
    }
}
