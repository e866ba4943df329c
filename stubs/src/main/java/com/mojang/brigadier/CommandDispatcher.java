// Stand-in for Brigadier's CommandDispatcher: parses a typed line against the registered tree, runs it, suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (no leading '/') and runs the command it names; its result is returned. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parsed<S> parsed = parse(root, reader, source, new LinkedHashMap<>());
        return parsed.command.run(new CommandContext<>(source, input, parsed.arguments));
    }

    private record Parsed<S>(Command<S> command, Map<String, Object> arguments) {
    }

    /** Depth-first over the usable children (literals first); the error that got furthest is reported. */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw CommandSyntaxException.at("Unknown or incomplete command", reader, reader.getCursor());
            }
            return new Parsed<>(node.getCommand(), args);
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data",
                        reader, reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        // Brigadier differs here: when a literal child matches the word, Brigadier considers only
        // that literal and drops the argument siblings. This stub instead goes on to try the
        // argument children when the literal's subtree fails to parse. Nodes here also have no
        // redirects or forks.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                if (!consume(child, reader, childArgs)) continue;
                return parse(child, reader, source, childArgs);
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) best = e;
            }
        }
        if (best != null) throw best;
        throw CommandSyntaxException.at(node == root ? "Unknown or incomplete command" : "Incorrect argument for command",
                reader, start);
    }

    /** Reads the child's token: false when a literal does not match; an argument throws when it cannot parse. */
    private static <S> boolean consume(CommandNode<S> child, StringReader reader, Map<String, Object> args)
            throws CommandSyntaxException {
        if (child.isLiteral()) {
            String word = reader.readWhile(c -> c != ' ');
            return word.equals(child.getName());
        }
        int start = reader.getCursor();
        Object value = child.getType().parse(reader);
        if (reader.canRead() && reader.peek() != ' ') {
            throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data",
                    reader, reader.getCursor());
        }
        if (reader.getCursor() == start) throw CommandSyntaxException.at("Expected argument", reader, start);
        args.put(child.getName(), value);
        return true;
    }

    /** The texts that can complete the last token of the line, sorted. */
    public List<String> getCompletionSuggestions(String input, S source) {
        TreeSet<String> out = new TreeSet<>();
        suggest(root, new StringReader(input), source, new LinkedHashMap<>(), out);
        return new ArrayList<>(out);
    }

    private void suggest(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, TreeSet<String> out) {
        int start = reader.getCursor();
        boolean lastToken = reader.getRemaining().indexOf(' ') < 0;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (lastToken) {
                SuggestionsBuilder builder = new SuggestionsBuilder(reader.getString(), start);
                CommandContext<S> context = new CommandContext<>(source, reader.getString(), args);
                try {
                    SuggestionProvider<S> provider = child.getCustomSuggestions();
                    if (child.isLiteral()) {
                        if (child.getName().startsWith(builder.getRemaining())) builder.suggest(child.getName());
                        out.addAll(builder.build().getList());
                    } else {
                        out.addAll((provider != null ? provider.getSuggestions(context, builder)
                                : child.getType().listSuggestions(context, builder)).join().getList());
                    }
                } catch (CommandSyntaxException ignored) {
                    // a provider that fails offers nothing
                }
            }
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                if (consume(child, reader, childArgs) && reader.canRead()) {
                    reader.skip(); // the space after the token
                    suggest(child, reader, source, childArgs, out);
                }
            } catch (CommandSyntaxException ignored) {
                // this branch does not fit the typed text
            }
        }
        reader.setCursor(start);
    }
}
