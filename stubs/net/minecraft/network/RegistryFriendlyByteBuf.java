// Stand-in for Minecraft's network buffer (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The buffer payloads and menu data travel in; no registry access is kept. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
