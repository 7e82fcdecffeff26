// Stand-in for Mojang's Brigadier SuggestionsBuilder: a small working replacement for the stand-in server.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects suggestions for the input from {@code start} on; it records, the caller filters. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    /** Creates a builder for the partial text of {@code input} starting at {@code start}. */
    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The whole input. */
    public String getInput() {
        return input;
    }

    /** Where the partial text starts. */
    public int getStart() {
        return start;
    }

    /** The partial text being completed. */
    public String getRemaining() {
        return input.substring(Math.min(start, input.length()));
    }

    /** The partial text, lower-cased. */
    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    /** Records a suggestion. */
    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(text, start));
        return this;
    }

    /** Records a number as a suggestion. */
    public SuggestionsBuilder suggest(int value) {
        return suggest(Integer.toString(value));
    }

    /** A new empty builder over the same input starting at {@code start}. */
    public SuggestionsBuilder createOffset(int start) {
        return new SuggestionsBuilder(input, start);
    }

    /** The recorded suggestions. */
    public Suggestions build() {
        // Keeps order and duplicates, unlike Brigadier, whose build removes duplicates and sorts
        // ignoring case.
        return new Suggestions(result);
    }

    /** The recorded suggestions as a completed future. */
    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
