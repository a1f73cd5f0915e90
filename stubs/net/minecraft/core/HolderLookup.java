// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries a save or load may read; the stand-in's registries are global, so it holds nothing. */
    interface Provider {
        Provider EMPTY = new Provider() { };
    }
}
