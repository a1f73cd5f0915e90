// Stand-in for NeoForge (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers a mod's payloads; the server-bound ones are kept by type id for the server to handle. */
public class PayloadRegistrar {
    /** How the server reads and handles one payload type. */
    public record ServerHandler<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<String, ServerHandler<?>> SERVER_HANDLERS = new HashMap<>();

    /** The channel's version and optionality only matter between two real peers; they are not kept. */
    public PayloadRegistrar versioned(String version) {
        return this;
    }

    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        SERVER_HANDLERS.put(type.id().toString(), new ServerHandler<>(codec, handler));
        return this;
    }

    /** The server's handler registered for this payload id, or null. */
    public static ServerHandler<?> serverHandler(ResourceLocation id) {
        return SERVER_HANDLERS.get(id.toString());
    }
}
