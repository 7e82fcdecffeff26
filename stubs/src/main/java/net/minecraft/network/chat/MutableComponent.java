// Stand-in for Minecraft's chat MutableComponent, written for the stand-in server.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

/** A literal-text component whose style and siblings can be changed. */
public class MutableComponent implements Component {
    /**
     * Only literal text is held here; Minecraft's MutableComponent holds any ComponentContents,
     * such as translatable text.
     */
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    /** Creates a component with the given literal text (null becomes ""). */
    public MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    @Override public String getText() { return text; }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return siblings; }

    /** Replaces the style (null becomes Style.EMPTY); returns this. */
    public MutableComponent setStyle(Style style) {
        this.style = style == null ? Style.EMPTY : style;
        return this;
    }

    /** Adds a sibling after the existing ones; returns this. */
    public MutableComponent append(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    /** Adds a literal sibling; returns this. */
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    /** Applies one formatting to the style (see {@link Style#applyFormat}); returns this. */
    public MutableComponent withStyle(ChatFormatting formatting) { return setStyle(style.applyFormat(formatting)); }

    /** Lays the given style over this one (its set fields win, unset ones keep this style's); returns this. */
    public MutableComponent withStyle(Style overlay) {
        return setStyle(overlay == null ? style : overlay.applyTo(style));
    }

    /** E.g. {@code literal{a}[style={color=green}, siblings=[literal{ b}]]}; empty parts are left out. */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (!style.isEmpty()) {
            parts.add("style=" + style);
        }
        if (!siblings.isEmpty()) {
            parts.add("siblings=" + siblings);
        }
        return "literal{" + text + "}" + (parts.isEmpty() ? "" : parts.toString());
    }
}
