/*
 * Checks the formatting language used in message_formatting.json: color and style codes, hex
 * colors, hover text, click actions, centring, and links made from bare domains. It also checks
 * that an empty or unparsable file falls back to the default messages. Messages are edited in
 * place in the file and then reloaded with /bm reload.
 */
package me.andy.basicsmod.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageFormatterTest {
    /** Replaces a message of message_formatting.json and reloads it. */
    private static void setMessage(TestServer test, String key, String value) throws Exception {
        Path file = test.config("message_formatting.json");
        String json = Files.readString(file);
        // Adding key.length() + 5 (the two quotes around the key, the colon, the space and the
        // opening quote) puts start on the first character of the old value.
        int start = json.indexOf("\"" + key + "\": \"") + key.length() + 5;
        // The old value is taken to end at the next quote-comma, so this only works for a key that
        // is not the last entry and a value with no quote-comma inside it.
        Files.writeString(file, json.substring(0, start) + value + json.substring(json.indexOf("\",", start)));
        test.run("/bm reload");
    }

    @Test
    void codesHoverActionsNewLinesCentringAndUrlsShapeTheMessage() throws Exception {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        setMessage(test, "msgReceived", "&a%sender% &lbold&r plain &#12ab34hex{&etip &=two}<action:run_command,/spawn> &7see &bexample.com &=%message%");
        // &+ centres the line: Sent! is printed after 24 spaces.
        setMessage(test, "msgSent", "&+&6Sent!");
        List<String> printed = test.run("Alice msg Bob hi &");
        // Bob's latest message is read as a component tree, so its styles can be checked part by
        // part.
        String received = test.player("Bob").getReceivedMessages().get(test.player("Bob").getReceivedMessages().size() - 1).toString();
        for (String part : new String[]{"literal{Alice }[style={color=green}]", "literal{bold}[style={color=green, bold=true}]", "literal{ plain }, ",
                "literal{hex}[style={color=#12ab34, clickEvent=run_command /spawn, hoverEvent=show_text tip \ntwo}]",
                "literal{see }[style={color=gray}]", "literal{example.com }[style={color=aqua, clickEvent=open_url http://example.com}]"}) {
            assertTrue(received.contains(part), part + " in " + received);
        }
        // The & that Alice typed passes through as plain text.
        assertPrinted(printed, "[Alice] " + " ".repeat(24) + "Sent!", "[Bob] hi &");
    }

    @Test
    void anEmptyOrBrokenMessageFileGivesTheDefaults() throws Exception {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        String defaults = Files.readString(test.config("message_formatting.json"));
        // Covers an empty file and a truncated one.
        for (String broken : new String[]{"", "{\"msgSent\": \"Broken"}) {
            // The defaults are restored each round so that the custom message takes effect first.
            Files.writeString(test.config("message_formatting.json"), defaults);
            setMessage(test, "msgSent", "Custom");
            assertPrinted(test.run("Alice msg Bob hi"), "[Alice] Custom");
            Files.writeString(test.config("message_formatting.json"), broken);
            test.run("/bm reload");
            // After the broken file is loaded, the default sent format comes back.
            assertPrinted(test.run("Alice msg Bob hi"), "[Alice] You -> Bob: hi");
        }
    }
}
