// Stand-in for Mojang's Brigadier Suggestion: a small working replacement for the stand-in server.
package com.mojang.brigadier.suggestion;

/** One completion: a text that replaces the input from {@code start} on. */
public class Suggestion implements Comparable<Suggestion> {
    private final String text;
    private final int start;

    /** Creates a suggestion replacing the input from {@code start}. */
    public Suggestion(String text, int start) {
        this.text = text;
        this.start = start;
    }

    /** The suggested text. */
    public String getText() {
        return text;
    }

    /** Where in the input the suggested text starts. */
    public int getStart() {
        return start;
    }

    @Override
    public int compareTo(Suggestion other) {
        // Ignores case, unlike Brigadier's compareTo, which does not.
        return text.compareToIgnoreCase(other.text);
    }

    @Override
    public String toString() {
        return "Suggestion{" + text + " @" + start + "}";
    }
}
