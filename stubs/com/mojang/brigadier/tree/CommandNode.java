// Stand-in for brigadier's CommandNode: a literal (type null) or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public record CommandNode<S>(String name, @Nullable ArgumentType<?> type, Predicate<S> requirement,
        @Nullable Command<S> command, @Nullable SuggestionProvider<S> suggests, List<CommandNode<S>> children) {}
