// Stand-in for NeoForge (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends from the integrated client to its server: the payload goes through its registered codec
 * into a buffer and back, and the server's handler gets it with the local player as sender.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.ServerHandler<?> handler = PayloadRegistrar.serverHandler(payload.type().id());
        if (handler == null) {
            throw new IllegalStateException("No server handler registered for payload " + payload.type().id());
        }
        deliver(handler, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.ServerHandler<T> handler, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        handler.codec().encode(buf, (T) payload);
        T received = handler.codec().decode(buf);
        Player sender = Minecraft.getInstance().player;
        handler.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return sender;
            }

            @Override
            public void enqueueWork(Runnable task) {
                // The handler stands for the network thread: its work waits for the next tick.
                sender.getServer().tell(task);
            }
        });
    }
}
