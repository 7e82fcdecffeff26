// Stand-in for Mojang's Brigadier SuggestionProvider: a small working replacement for the stand-in server.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.concurrent.CompletableFuture;

/**
 * Supplies completions for an argument node.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface SuggestionProvider<S> {
    /** Adds suggestions to {@code builder} and returns them; {@code context} holds earlier arguments. */
    CompletableFuture<Suggestions> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;
}
