// Stand-in for Brigadier's CommandNode: one node (root, literal or argument) of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for the root and for literals
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public boolean isLiteral() { return type == null; }
    public Command<S> getCommand() { return command; }
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }
    public Collection<CommandNode<S>> getChildren() { return children; }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; a literal of the same name replaces the old one. Literals are tried before arguments. */
    public void addChild(CommandNode<S> node) {
        children.removeIf(c -> c.name.equals(node.name) && c.isLiteral() == node.isLiteral());
        if (node.isLiteral()) {
            int i = 0;
            while (i < children.size() && children.get(i).isLiteral()) i++;
            children.add(i, node);
        } else {
            children.add(node);
        }
    }
}
