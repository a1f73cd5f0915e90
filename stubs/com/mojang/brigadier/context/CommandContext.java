// Stand-in for Brigadier (not the real library): only what PrinoVex Mobs calls, written from those calls.
package com.mojang.brigadier.context;

/** The context a command runs in: only its source here (literal-only commands carry no arguments). */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return this.source;
    }
}
