// Stand-in for Minecraft's packet listeners (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.network.protocol.game;

/** The client's side of the game connection; only a type here. */
public interface ClientGamePacketListener {
}
