// Stand-in for Minecraft's packets (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. */
public interface Packet<T> {
}
