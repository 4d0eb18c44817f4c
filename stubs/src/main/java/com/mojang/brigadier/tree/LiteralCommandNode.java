package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

/** Stand-in for Brigadier's LiteralCommandNode: a literal word, its command and its child nodes. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(LiteralCommandNode<S> node) {
        children.put(node.literal, node);
    }
}
