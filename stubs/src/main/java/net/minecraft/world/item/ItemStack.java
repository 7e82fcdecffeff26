// Stand-in for Minecraft's ItemStack, written for the stand-in server.
package net.minecraft.world.item;

/**
 * A number of one item. Stacks hold at most {@link #getMaxStackSize()} items.
 */
public final class ItemStack {
    /** The empty stack; it never changes. */
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    /** A stack of one item. */
    public ItemStack(Item item) {
        this(item, 1);
    }

    /** A stack of the given number of items. */
    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.AIR : item;
        this.count = count;
    }

    /** The item; air when the stack is empty. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    /** Whether the stack holds the given item (and is not empty). */
    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** Sets the count (no effect on {@link #EMPTY}). */
    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    /** Takes away the given number of items. */
    public void shrink(int amount) {
        setCount(count - amount);
    }

    /** Adds the given number of items. */
    public void grow(int amount) {
        setCount(count + amount);
    }

    /** Whether the stack is air or holds no items. */
    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    /** The most items one stack can hold: 64. */
    public int getMaxStackSize() {
        // Always 64 here; in Minecraft it depends on the item, e.g. 1 for tools.
        return 64;
    }

    /** E.g. {@code 3 minecraft:diamond}. */
    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
