// Stand-in for Mojang's Brigadier CommandSyntaxException: a small working replacement for the stand-in server.
package com.mojang.brigadier.exceptions;

/** A failure to parse or run a command, optionally tied to a position in the input. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** Creates an exception with a message and no input position. */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** Creates an exception with a message pointing at {@code cursor} in {@code input}. */
    public CommandSyntaxException(String message, String input, int cursor) {
        // Stack traces are never written here, unlike Brigadier, which writes them by default.
        super(message, null, true, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message plus, when known, the input position ("... at position 5: pwarps <--[HERE]"). */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /** The message without position information. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The input up to the error position followed by "<--[HERE]", or null without a position. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    /** The input the error refers to, or null. */
    public String getInput() {
        return input;
    }

    /** The position in the input, or -1. */
    public int getCursor() {
        return cursor;
    }
}
