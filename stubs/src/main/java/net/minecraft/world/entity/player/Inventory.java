// Stand-in for Minecraft's player Inventory, written for the stand-in server.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: 36 slots, all empty at the start.
 */
public class Inventory implements Container {
    /** The number of slots. */
    public static final int INVENTORY_SIZE = 36;

    private final ItemStack[] slots = new ItemStack[INVENTORY_SIZE];

    /** An empty inventory. */
    public Inventory() {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        // 36 here, unlike Minecraft, whose inventory also counts the armor and offhand slots.
        return INVENTORY_SIZE;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE ? slots[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            slots[slot] = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack;
        }
    }

    /**
     * Adds the stack: first topping up stacks of the same item to 64, then into empty slots.
     * The given stack shrinks by what went in.
     *
     * @return true if all of it went in (false for an empty stack)
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack slot = slots[i];
            if (!slot.isEmpty() && slot.getItem() == item) {
                int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (move > 0) {
                    slot.grow(move);
                    stack.shrink(move);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                slots[i] = new ItemStack(item, move);
                stack.shrink(move);
            }
        }
        return stack.isEmpty();
    }

    /** How many of the item the inventory holds. */
    public int countItem(Item item) {
        int total = 0;
        for (ItemStack slot : slots) {
            if (!slot.isEmpty() && slot.getItem() == item) total += slot.getCount();
        }
        return total;
    }

    /**
     * Removes or counts items that match.
     *
     * @param predicate  which stacks count
     * @param maxCount   0: only count them; negative: remove them all; positive: remove at most this many
     * @param craftSlots the crafting grid; also searched (after this inventory) unless it is null or this inventory
     * @return how many were removed (or counted, for maxCount 0)
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, int maxCount, Container craftSlots) {
        int done = clearOrCount(this, predicate, maxCount);
        if (craftSlots != null && craftSlots != this && (maxCount <= 0 || done < maxCount)) {
            done += clearOrCount(craftSlots, predicate, maxCount <= 0 ? maxCount : maxCount - done);
        }
        return done;
    }

    private static int clearOrCount(Container container, Predicate<ItemStack> predicate, int maxCount) {
        int done = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty() || !predicate.test(stack)) continue;
            int take = maxCount <= 0 ? stack.getCount() : Math.min(stack.getCount(), maxCount - done);
            if (maxCount != 0) {
                stack.shrink(take);
                if (stack.isEmpty()) container.setItem(i, ItemStack.EMPTY);
            }
            done += take;
            if (maxCount > 0 && done >= maxCount) break;
        }
        return done;
    }
}
