// Stand-in for Minecraft's custom payloads (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod payload, known by the id of its Type. */
public interface CustomPacketPayload {
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }

    Type<? extends CustomPacketPayload> type();
}
