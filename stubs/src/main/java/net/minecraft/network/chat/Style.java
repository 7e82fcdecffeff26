// Stand-in for Minecraft's chat Style, written for the stand-in server.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

/** The immutable look and behaviour of a component; null fields are unset and inherit from the parent. */
public final class Style {
    /** The style with every field unset. */
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    /**
     * Minecraft's Style also has font and insertion fields; this stub has neither.
     */
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** Returns the colour, or null if unset. */
    public TextColor getColor() { return color; }

    /** Returns true if bold is set to true. */
    public boolean isBold() { return Boolean.TRUE.equals(bold); }

    /** Returns true if italic is set to true. */
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }

    /** Returns true if underlined is set to true. */
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }

    /** Returns true if strikethrough is set to true. */
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }

    /** Returns true if obfuscated is set to true. */
    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }

    /** Returns the click event, or null if unset. */
    public ClickEvent getClickEvent() { return clickEvent; }

    /** Returns the hover event, or null if unset. */
    public HoverEvent getHoverEvent() { return hoverEvent; }

    /** Returns true if every field is unset. */
    public boolean isEmpty() { return equals(EMPTY); }

    /** Returns a copy with the given colour (null unsets it). */
    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with the colour of a legacy colour formatting (null, or a non-colour, unsets it). */
    public Style withColor(ChatFormatting formatting) { return withColor(TextColor.fromLegacyFormat(formatting)); }

    /** Returns a copy with bold set (null unsets it). */
    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with italic set (null unsets it). */
    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with underlined set (null unsets it). */
    public Style withUnderlined(Boolean underlined) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with strikethrough set (null unsets it). */
    public Style withStrikethrough(Boolean strikethrough) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with obfuscated set (null unsets it). */
    public Style withObfuscated(Boolean obfuscated) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with the given click event (null unsets it). */
    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with the given hover event (null unsets it). */
    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Returns a copy with one formatting applied: a colour sets the colour, a format sets it true, RESET gives EMPTY. */
    public Style applyFormat(ChatFormatting formatting) {
        // A null formatting returns this style here; Minecraft's applyFormat switches on it and
        // would throw.
        if (formatting == null) { return this; }
        if (formatting.isColor()) {
            return withColor(formatting);
        }
        return switch (formatting) {
            case OBFUSCATED -> withObfuscated(true);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            default -> EMPTY;
        };
    }

    /** Returns this style with every unset field taken from the parent style. */
    public Style applyTo(Style parent) {
        if (parent == null || parent.isEmpty()) {
            return this;
        }
        return new Style(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** Lists only the set fields, e.g. {@code {color=green, bold=true, clickEvent=run_command /x}}. */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        add(parts, "color", color);
        add(parts, "bold", bold);
        add(parts, "italic", italic);
        add(parts, "underlined", underlined);
        add(parts, "strikethrough", strikethrough);
        add(parts, "obfuscated", obfuscated);
        add(parts, "clickEvent", clickEvent == null ? null : clickEvent.describe());
        add(parts, "hoverEvent", hoverEvent == null ? null : hoverEvent.describe());
        return "{" + String.join(", ", parts) + "}";
    }

    private static void add(List<String> parts, String name, Object value) {
        if (value != null) {
            parts.add(name + "=" + value);
        }
    }
}
