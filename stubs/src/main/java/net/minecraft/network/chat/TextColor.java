// Stand-in for Minecraft's chat TextColor, written for the stand-in server.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import java.util.Locale;
import java.util.Objects;
import net.minecraft.ChatFormatting;

/** An RGB text colour, optionally carrying a legacy colour name. */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** Returns an unnamed colour with the given RGB value. */
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    /** Returns the colour of a legacy colour formatting, or null if it is not a colour. */
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return formatting != null && formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
    }

    /** Parses "#RRGGBB" or a legacy colour name such as "red". */
    public static DataResult<TextColor> parseColor(String text) {
        if (text == null) { return DataResult.error(() -> "Colour is null"); }
        if (text.startsWith("#")) {
            String hex = text.substring(1);
            // Exactly six hex digits are required here; Minecraft's parseColor also takes shorter
            // ones such as #fff, as long as the value is in range.
            if (hex.matches("[0-9a-fA-F]{6}")) {
                return DataResult.success(fromRgb(Integer.parseInt(hex, 16)));
            }
            return DataResult.error(() -> "Invalid colour value: " + text);
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.isColor() && formatting.getName().equals(lower)) {
                return DataResult.success(fromLegacyFormat(formatting));
            }
        }
        return DataResult.error(() -> "Invalid colour name: " + text);
    }

    /** Returns the RGB value. */
    public int getValue() { return value; }

    /** Returns the legacy name if there is one, else "#rrggbb". */
    public String serialize() { return name != null ? name : String.format("#%06x", value); }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && value == other.value && Objects.equals(name, other.name);
    }

    @Override public int hashCode() { return Objects.hash(value, name); }

    @Override public String toString() { return serialize(); }
}
