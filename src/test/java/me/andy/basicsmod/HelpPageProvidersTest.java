/*
 * Writes a minimal mod jar into a new game folder, starts the server, and checks that the help
 * pages from another mod are numbered after the built-in ones. The jar's fabric.mod.json names
 * PlusPages under the basicsmod:helppages entrypoint. Its two pages become pages 5 and 6, page one
 * links to page 5, and a page number past the last shows the last page.
 */
package me.andy.basicsmod;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import me.andy.basicsmod.api.HelpPageProvider;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;

class HelpPageProvidersTest {
    /** The help pages of BasicsModPlus, another mod. */
    public static class PlusPages implements HelpPageProvider {
        @Override
        public List<List<String>> getHelpPages() {
            // Each inner list is one page of lines. The first line carries a hover text in braces
            // and a click action in angle brackets, which the printed output shows as its hover:
            // and click: parts.
            return List.of(List.of("&6Plus page one{Next page}<action:run_command,/bm 6>"), List.of("&6Plus page two"));
        }
    }

    @Test
    void anotherModsPagesFollowPageFourAndPageOneLinksToThem() throws Exception {
        // BasicsModPlus's jar in mods/, declaring its pages in its fabric.mod.json
        Path gameDir = TestServer.newGameDir();
        Files.createDirectories(gameDir.resolve("mods"));
        // The jar is closed by try-with-resources before the server starts, so the loader reads a
        // complete file.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(gameDir.resolve("mods/basicsmodplus.jar")))) {
            jar.putNextEntry(new JarEntry("fabric.mod.json"));
            jar.write(("{\"schemaVersion\": 1, \"id\": \"basicsmodplus\", \"version\": \"1.0.0\", \"entrypoints\": {\"basicsmod:helppages\": [\""
                    + PlusPages.class.getName() + "\"]}}").getBytes(StandardCharsets.UTF_8));
        }
        TestServer test = TestServer.start(gameDir);
        // With extra pages installed, page one's link runs /basicsmod 5, the first page after the
        // four built-in ones.
        assertPrinted(test.run("Alice bm"), "[Alice] Click me to see more on BasicsModPlus:", "click: run_command /basicsmod 5");
        assertPrinted(test.run("Alice bm 4"), "[Alice] /respawnpoint 'destination'");
        assertPrinted(test.run("Alice basicsmod 5"), "[Alice] Plus page one", "\"Plus page one\" hover: Next page click: run_command /bm 6");
        // 99 is past page 6, the last page, so the last page is printed instead of an error.
        assertPrinted(test.run("Alice bm 99"), "[Alice] Plus page two");
    }
}
