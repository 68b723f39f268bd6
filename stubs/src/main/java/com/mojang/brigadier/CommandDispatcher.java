// Stand-in for Brigadier's CommandDispatcher: only what mgcollection and the stand-in call; Brigadier can't be had here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds a command tree and runs typed lines (without the leading '/') through it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a command; one registered again under the same name is merged into the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the line word by word into the tree (skipping nodes the source may not use) and
     *  runs the command of the last node reached, returning its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> last = descend(root, reader, source, arguments);
        return last.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Parses the rest of the line below {@code node}, which has just been read; returns the node
     *  whose command ends the line. Where several children could fit, the first that parses the
     *  whole rest wins; if none does, the error that got furthest is thrown. */
    private CommandNode<S> descend(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
            return node;
        }
        if (node != root) {
            if (reader.peek() != ' ')
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates(node, reader, source)) {
            reader.setCursor(start);
            Map<String, Object> tried = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, tried);
                CommandNode<S> last = descend(child, reader, source, tried);
                arguments.putAll(tried);
                return last;
            } catch (CommandSyntaxException e) {
                if (error == null || e.getCursor() > error.getCursor()) error = e;
            }
        }
        if (error != null) throw error;
        reader.setCursor(start);
        throw new CommandSyntaxException("Unknown or incomplete command", reader);
    }

    /** The usable children that might read the next word: the literal of that name if there is
     *  one, else the argument nodes. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
