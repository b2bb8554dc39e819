// Stand-in for Brigadier's CommandDispatcher: a tree of literal nodes, walked word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        this.root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = this.root;

        // Only literal words split on spaces are matched here; Brigadier also parses argument
        // nodes.
        for (String word : input.trim().split(" +")) {
            node = node.getChildren().get(word);

            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
        }

        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }

        return node.getCommand().run(new CommandContext<>(source));
    }

    public LiteralArgumentBuilder<S> getRoot() {
        return this.root;
    }
}
