// Stand-in for Brigadier's ArgumentBuilder: a command node with its children and command; children of the same name merge.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final String name;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    protected abstract T getThis();

    /** Reads this node's word off the reader; false when the word is not this node's. */
    protected abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> argument) {
        ArgumentBuilder<S, ?> existing = children.putIfAbsent(argument.name, argument);
        if (existing != null) {
            if (argument.command != null) {
                existing.command = argument.command;
            }
            argument.children.values().forEach(existing::then);
        }
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * Takes the first child in registration order whose parse succeeds; Brigadier tries a literal
     * matching the next word before any argument.
     */
    public ArgumentBuilder<S, ?> child(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> child : children.values()) {
            if (child.parse(reader, arguments)) {
                return child;
            }
            reader.setCursor(start);
        }
        return null;
    }
}
