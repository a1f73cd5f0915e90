/*
 * Registers the one client-to-server payload and routes each received UpdateCustomSpawnerPayload
 * to its handle method.
 */
package com.prinovex.mobs.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetworking {

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The channel is versioned and marked optional, so a peer without it can still connect.
        PayloadRegistrar registrar = event.registrar("prinovex_mobs").versioned("1.2.0").optional();
        
        registrar.playToServer(
                UpdateCustomSpawnerPayload.TYPE,
                UpdateCustomSpawnerPayload.STREAM_CODEC,
                (payload, context) -> UpdateCustomSpawnerPayload.handle(payload, context)
        );
    }
}
