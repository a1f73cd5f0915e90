// Stand-in for Brigadier (not the real library): only what PrinoVex Mobs calls, written from those calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** One word of a command: who may use it, what it runs (if it ends a command), and the words after it. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    public String getLiteral() {
        return this.literal;
    }

    public boolean canUse(S source) {
        return this.requirement.test(source);
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public LiteralCommandNode<S> getChild(String literal) {
        return this.children.get(literal);
    }

    public void addChild(LiteralCommandNode<S> child) {
        this.children.put(child.getLiteral(), child);
    }
}
