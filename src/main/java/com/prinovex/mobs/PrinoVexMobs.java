/*
 * Mod entry point that wires everything up at construction time. It puts the deferred registers
 * for blocks, block entities, entities, items and menus on the mod event bus. It also registers
 * network payloads and the server config spec with its load/reload listener, and adds game-bus
 * listeners for commands, entity joins and drops.
 */
package com.prinovex.mobs;

import com.prinovex.mobs.commands.ModCommands;
import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.event.ClientModEvents;
import com.prinovex.mobs.event.ModEvents;
import com.prinovex.mobs.init.BlockEntityInit;
import com.prinovex.mobs.init.BlockInit;
import com.prinovex.mobs.init.EntityInit;
import com.prinovex.mobs.init.ItemInit;
import com.prinovex.mobs.init.MenuInit;
import com.prinovex.mobs.network.ModNetworking;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

@Mod(PrinoVexMobs.MOD_ID)
public class PrinoVexMobs {
    public static final String MOD_ID = "prinovex_mobs";

    public PrinoVexMobs(IEventBus modEventBus, ModContainer modContainer) {
        BlockInit.BLOCKS.register(modEventBus);
        BlockEntityInit.BLOCK_ENTITIES.register(modEventBus);
        EntityInit.ENTITIES.register(modEventBus);
        ItemInit.ITEMS.register(modEventBus);
        MenuInit.MENUS.register(modEventBus);

        // Custom Networking Payloads
        modEventBus.addListener(ModNetworking::registerPayloads);

        // Server-Side Dynamic Configuration
        modContainer.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        // Config values are applied through this mod-bus listener both when the server config
        // first loads and on every reload.
        modEventBus.addListener(ServerConfig::onConfigLoadOrReload);

        // Event Listeners
        modEventBus.addListener(ModEvents::registerAttributes);
        NeoForge.EVENT_BUS.addListener(ModCommands::register);
        NeoForge.EVENT_BUS.addListener(ModEvents::onEntityJoinLevel);
        // LOWEST priority with receiveCanceled set to true makes the drops handler run after all
        // other listeners, even when an earlier one cancelled the event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ModEvents::onLivingDrops);

        // Render and screen listeners are only registered on the physical client, so a dedicated
        // server never registers them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(ClientModEvents::registerRenderers);
            modEventBus.addListener(ClientModEvents::registerScreens);
        }
    }
}
