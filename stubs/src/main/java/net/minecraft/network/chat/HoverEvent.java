// Stand-in for Minecraft's chat HoverEvent, written for the stand-in server.
package net.minecraft.network.chat;

import java.util.Locale;

/** What is shown when a player hovers over a piece of chat text. */
public sealed interface HoverEvent permits HoverEvent.ShowText {

    /** Returns the kind of this hover event. */
    Action action();

    /** Returns "serialized-name value", e.g. "show_text Click to teleport". */
    default String describe() { return action().getSerializedName() + " " + ((ShowText) this).value().getString(); }

    /** The kinds of hover event. */
    enum Action {
        /**
         * Unlike Minecraft, there are no SHOW_ITEM or SHOW_ENTITY kinds here.
         */
        SHOW_TEXT;

        /** Returns the lower-case name, e.g. "show_text". */
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    /** Shows a text component as a tooltip. */
    record ShowText(Component value) implements HoverEvent {
        @Override public Action action() { return Action.SHOW_TEXT; }
    }
}
