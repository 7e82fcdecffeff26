// Stand-in for Minecraft's chat ClickEvent, written for the stand-in server.
package net.minecraft.network.chat;

import java.net.URI;
import java.util.Locale;

/** What happens when a player clicks a piece of chat text. */
public sealed interface ClickEvent permits ClickEvent.RunCommand, ClickEvent.SuggestCommand,
        ClickEvent.OpenUrl, ClickEvent.ChangePage, ClickEvent.CopyToClipboard {

    /** Returns the kind of this click event. */
    Action action();

    /** Returns "serialized-name value", e.g. "run_command /warp spawn". */
    default String describe() {
        Object value;
        if (this instanceof RunCommand e) {
            value = e.command();
        } else if (this instanceof SuggestCommand e) {
            value = e.command();
        } else if (this instanceof OpenUrl e) {
            value = e.uri();
        } else if (this instanceof ChangePage e) {
            value = e.page();
        } else {
            value = ((CopyToClipboard) this).value();
        }
        return action().getSerializedName() + " " + value;
    }

    /** The kinds of click event. */
    enum Action {
        OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD;

        /** Returns the lower-case name, e.g. "run_command". */
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    /** Runs a command as the clicking player. */
    record RunCommand(String command) implements ClickEvent {
        @Override public Action action() { return Action.RUN_COMMAND; }
    }

    /** Puts a command into the player's chat box. */
    record SuggestCommand(String command) implements ClickEvent {
        @Override public Action action() { return Action.SUGGEST_COMMAND; }
    }

    /** Opens a web address. */
    record OpenUrl(URI uri) implements ClickEvent {
        @Override public Action action() { return Action.OPEN_URL; }
    }

    /** Turns to a page of a book. */
    record ChangePage(int page) implements ClickEvent {
        @Override public Action action() { return Action.CHANGE_PAGE; }
    }

    /** Copies text to the clipboard. */
    record CopyToClipboard(String value) implements ClickEvent {
        @Override public Action action() { return Action.COPY_TO_CLIPBOARD; }
    }
}
