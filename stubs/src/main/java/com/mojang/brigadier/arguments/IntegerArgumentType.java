// Stand-in for Mojang's Brigadier IntegerArgumentType: a small working replacement for the stand-in server.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** An integer argument with inclusive bounds checked at parse time. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /** Any integer. */
    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    /** An integer not less than {@code min}. */
    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    /** An integer between {@code min} and {@code max}. */
    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    /** Reads a parsed integer argument from the context. */
    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    /** The lower bound. */
    public int getMinimum() {
        return minimum;
    }

    /** The upper bound. */
    public int getMaximum() {
        return maximum;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Integer must not be less than " + minimum + ", found " + value,
                    reader.getString(), start);
        }
        if (value > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Integer must not be more than " + maximum + ", found " + value,
                    reader.getString(), start);
        }
        return value;
    }

    @Override
    public String toString() {
        // Real Brigadier leaves out bounds at the int limits, printing integer() or integer(min);
        // this stub always prints both.
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
