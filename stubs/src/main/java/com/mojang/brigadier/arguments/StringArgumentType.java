// Stand-in for Mojang's Brigadier StringArgumentType: a small working replacement for the stand-in server.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A text argument: one word, a possibly quoted phrase, or the rest of the input. */
public class StringArgumentType implements ArgumentType<String> {
    /** How much input a string argument takes. */
    public enum StringType {
        SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE
    }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    /** One word, up to the next space. */
    public static StringArgumentType word() {
        return new StringArgumentType(StringType.SINGLE_WORD);
    }

    /** One word, or a phrase in quotes. */
    public static StringArgumentType string() {
        return new StringArgumentType(StringType.QUOTABLE_PHRASE);
    }

    /** All the rest of the input, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    /** Reads a parsed string argument from the context. */
    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** Which kind of string this is. */
    public StringType getType() {
        return type;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String value;
        if (type == StringType.GREEDY_PHRASE) {
            value = reader.getRemaining();
            reader.setCursor(reader.getString().length());
        } else if (type == StringType.QUOTABLE_PHRASE) {
            boolean quoted = reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'');
            value = reader.readString();
            if (quoted) {
                return value;
            }
        } else {
            value = reader.readUnquotedString();
        }
        // Real Brigadier returns an empty word or greedy phrase as is; this stub rejects it.
        if (value.isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected string", reader.getString(), start);
        }
        return value;
    }

    @Override
    public String toString() {
        return "string(" + type + ")";
    }
}
