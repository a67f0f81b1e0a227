// Stand-in for brigadier's ArgumentType: parses one space-free word of a command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** Built-in completions for this type (none by default). */
    default void listSuggestions(SuggestionsBuilder builder) {}
}
