// Stand-in for brigadier's CommandDispatcher: registers command trees, runs and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Input is space-separated words without the leading slash. */
public class CommandDispatcher<S> {
    private final List<CommandNode<S>> roots = new ArrayList<>();
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null, roots);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Appends even when a root of that name exists; brigadier merges a same-named literal into
        // the existing node.
        roots.add(node);
        return node;
    }

    /** Parses and runs {@code input}; bad, out-of-range or incomplete input throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Splits on whitespace; brigadier lets each argument type read from a StringReader, so
        // quoted strings work there but not here.
        String[] words = input.trim().split("\\s+");
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(words, words.length, source, args);
        if (node.command() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command().run(new CommandContext<>(source, args));
    }

    /** Completions for the last (possibly empty) word of {@code input}; none if the rest doesn't parse. */
    public List<String> complete(String input, S source) {
        // Brigadier has no such method; it completes through parse and a CompletableFuture from
        // getCompletionSuggestions. Here any parse error gives an empty list.
        String[] words = input.stripLeading().split(" ", -1);
        String partial = words[words.length - 1];
        Map<String, Object> args = new HashMap<>();
        List<String> out = new ArrayList<>();
        try {
            CommandNode<S> node = walk(words, words.length - 1, source, args);
            for (CommandNode<S> c : node.children()) {
                if (!c.requirement().test(source)) continue;
                SuggestionsBuilder b = new SuggestionsBuilder(partial);
                if (c.type() == null) {
                    if (c.name().startsWith(b.getRemainingLowerCase())) out.add(c.name());
                } else if (c.suggests() != null) {
                    out.addAll(c.suggests().getSuggestions(new CommandContext<>(source, args), b).join().texts());
                } else {
                    c.type().listSuggestions(b);
                    out.addAll(b.build().texts());
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return out;
    }

    private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (int i = 0; i < count; i++) {
            try {
                node = child(node, words[i], source, args);
            } catch (CommandSyntaxException e) {
                String typed = String.join(" ", Arrays.copyOf(words, i + 1));
                throw new CommandSyntaxException(e.getMessage() + "\n" + typed + "<--[HERE]");
            }
        }
        return node;
    }

    /** A matching literal wins; otherwise the first argument that parses the word. */
    private CommandNode<S> child(CommandNode<S> node, String word, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        for (CommandNode<S> c : node.children())
            if (c.type() == null && c.name().equals(word) && c.requirement().test(source)) return c;
        CommandSyntaxException failure = null;
        for (CommandNode<S> c : node.children()) {
            if (c.type() == null || !c.requirement().test(source)) continue;
            try {
                args.put(c.name(), c.type().parse(word));
                return c;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        if (failure != null) throw failure;
        throw new CommandSyntaxException((node == root ? "Unknown command: " : "Incorrect argument for command: ") + word);
    }
}
