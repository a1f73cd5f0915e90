/*
 * Client-side registration hooks. One method binds each of the eight entity types in EntityInit to
 * its renderer constructor. The other binds the spawner menu type from MenuInit to the screen that
 * draws it. Both read deferred registry entries through get(), so they only work once those
 * entries have been registered.
 */
package com.prinovex.mobs.event;

import com.prinovex.mobs.client.gui.CustomSpawnerScreen;
import com.prinovex.mobs.client.renderer.CoffinManRenderer;
import com.prinovex.mobs.client.renderer.CursedArcherRenderer;
import com.prinovex.mobs.client.renderer.CursedBeastRenderer;
import com.prinovex.mobs.client.renderer.CursedKnightRenderer;
import com.prinovex.mobs.client.renderer.KoboldArcherRenderer;
import com.prinovex.mobs.client.renderer.KoboldRenderer;
import com.prinovex.mobs.client.renderer.MageFireballRenderer;
import com.prinovex.mobs.client.renderer.MageRenderer;
import com.prinovex.mobs.init.EntityInit;
import com.prinovex.mobs.init.MenuInit;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class ClientModEvents {

    /**
     * The constructor references are not called here. The game calls them with a renderer context
     * later, when it builds the renderers.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityInit.COFFIN_MAN.get(),       CoffinManRenderer::new);
        event.registerEntityRenderer(EntityInit.CURSED_KNIGHT.get(),    CursedKnightRenderer::new);
        event.registerEntityRenderer(EntityInit.CURSED_BEAST.get(),     CursedBeastRenderer::new);
        event.registerEntityRenderer(EntityInit.CURSED_ARCHER.get(),    CursedArcherRenderer::new);
        event.registerEntityRenderer(EntityInit.MAGE.get(),             MageRenderer::new);
        event.registerEntityRenderer(EntityInit.KOBOLD.get(),           KoboldRenderer::new);
        event.registerEntityRenderer(EntityInit.KOBOLD_ARCHER.get(),    KoboldArcherRenderer::new);
        event.registerEntityRenderer(EntityInit.MAGE_FIREBALL.get(),    MageFireballRenderer::new);
    }

    /**
     * The lambda receives the open menu, the player inventory and the title, and creates a new
     * screen each time that menu type is opened on the client.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(MenuInit.CUSTOM_SPAWNER_MENU.get(),
                (menu, inventory, title) -> new CustomSpawnerScreen(menu, inventory, title));
    }
}
