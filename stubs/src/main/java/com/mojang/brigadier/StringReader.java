// Stand-in for Mojang's Brigadier StringReader: a small working replacement for the stand-in server.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command string, used by argument parsers. */
public class StringReader {
    private final String string;
    private int cursor;

    /** Creates a reader at the start of {@code string}. */
    public StringReader(String string) {
        this.string = string;
    }

    /** The whole input. */
    public String getString() {
        return string;
    }

    /** The current position. */
    public int getCursor() {
        return cursor;
    }

    /** Moves the cursor. */
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Whether at least one character is left. */
    public boolean canRead() {
        return canRead(1);
    }

    /** Whether at least {@code length} characters are left. */
    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    /** The character at the cursor, without moving. */
    public char peek() {
        return string.charAt(cursor);
    }

    /** Reads one character. */
    public char read() {
        return string.charAt(cursor++);
    }

    /** Skips one character. */
    public void skip() {
        cursor++;
    }

    /** The text from the cursor to the end. */
    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Reads up to (not including) the next space or the end. */
    public String readUnquotedString() {
        int start = cursor;
        // Real Brigadier also stops at any character besides letters, digits, _, -, . and +; this
        // stub stops only at a space.
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads a string in double or single quotes; a backslash takes the next character literally. */
    public String readQuotedString() throws CommandSyntaxException {
        int start = cursor;
        char quote = read();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == quote) {
                return result.toString();
            }
            // Real Brigadier rejects a backslash before anything but the quote or a backslash.
            result.append(c == '\\' && canRead() ? read() : c);
        }
        cursor = start;
        throw error("Unclosed quoted string");
    }

    /** Reads a quoted string if the next character is a quote, otherwise an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    /** Reads an integer up to the next space; the cursor is left unchanged on failure. */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readUnquotedString();
        if (number.isEmpty()) {
            cursor = start;
            throw error("Expected integer");
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + number + "'");
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }
}
