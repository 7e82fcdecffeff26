// Stand-in for Minecraft's Item, written for the stand-in server.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * An item type, known by its id.
 */
public class Item {
    private final Identifier id;

    /** An item type with the given id, such as {@code minecraft:diamond}. */
    public Item(Identifier id) {
        this.id = id;
    }

    /** The item's id. */
    public Identifier id() {
        return id;
    }

    /** A readable name made from the id path: "gold_ingot" gives "Gold Ingot". */
    public Component getName(ItemStack stack) {
        // Minecraft gives a translatable name; this builds English words from the id path.
        StringBuilder sb = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }

    /** The id, e.g. {@code minecraft:diamond}. */
    @Override
    public String toString() {
        return id.toString();
    }
}
