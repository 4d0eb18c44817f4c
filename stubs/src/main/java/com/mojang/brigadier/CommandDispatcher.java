package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/** Stand-in for Brigadier's CommandDispatcher: walks the literal tree word by word and runs the command it ends on. */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

    public LiteralCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        // Only literal children are matched here, word by word; Brigadier also parses argument
        // nodes, which this stub rejects as unknown.
        for (String word : input.trim().split(" +")) {
            node = node.getChild(word);
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incorrect command: " + input);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
