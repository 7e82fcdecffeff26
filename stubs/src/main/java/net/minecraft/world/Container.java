// Stand-in for Minecraft's Container, written for the stand-in server.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Numbered slots holding item stacks.
 */
public interface Container {
    /** The number of slots. */
    int getContainerSize();

    /** The stack in the slot ({@link ItemStack#EMPTY} when there is none). */
    ItemStack getItem(int slot);

    /** Puts the stack in the slot. */
    void setItem(int slot, ItemStack stack);
}
