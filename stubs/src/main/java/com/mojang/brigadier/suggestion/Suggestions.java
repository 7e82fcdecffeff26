// Stand-in for Mojang's Brigadier Suggestions: a small working replacement for the stand-in server.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A list of completions. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    /** Creates a suggestion list. */
    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    /** An already-completed future with no suggestions. */
    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** The suggestions, in the order added. */
    public List<Suggestion> getList() {
        return list;
    }

    /** Whether there are none. */
    public boolean isEmpty() {
        return list.isEmpty();
    }
}
