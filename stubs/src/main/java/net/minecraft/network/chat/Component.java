// Stand-in for Minecraft's chat Component, written for the stand-in server.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of chat text with a style and child components (siblings) that follow it. */
public interface Component {

    /** Returns a new mutable component holding the given literal text. */
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** Returns a new mutable component with no text. */
    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** Returns this component's own text, without siblings. */
    String getText();

    /** Returns the plain text: own text followed by every sibling's text, recursively. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getText());
        for (Component sibling : getSiblings()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    /** Returns this component's own style (unset fields inherit from the parent). */
    Style getStyle();

    /** Returns the live list of child components. */
    List<Component> getSiblings();

    /** Returns a deep copy: text, style and copies of every sibling. */
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getText()).setStyle(getStyle());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }
}
