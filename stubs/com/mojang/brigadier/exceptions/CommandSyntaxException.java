// Stand-in for Brigadier (not the real library): only what PrinoVex Mobs calls, written from those calls.
package com.mojang.brigadier.exceptions;

/** A command line that cannot run: unknown, refused, or failed in its command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
