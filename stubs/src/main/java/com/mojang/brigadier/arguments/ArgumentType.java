// Stand-in for Mojang's Brigadier ArgumentType: a small working replacement for the stand-in server.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Parses one argument value from the input.
 *
 * @param <T> the parsed value type
 */
public interface ArgumentType<T> {
    /** Parses a value starting at the reader's cursor and leaves the cursor after it. */
    T parse(StringReader reader) throws CommandSyntaxException;

    /** Suggestions offered when the argument node has no own provider; none by default. */
    default <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return Suggestions.empty();
    }

    /** Example inputs, for documentation; none by default. */
    default Collection<String> getExamples() {
        return List.of();
    }
}
