/*
 * Loads the mod for the client dist and checks, by id in the prinovex_mobs namespace, what it
 * registered: block, block entity and menu types, eight entity types, items, default attributes,
 * the spawner update payload handler, the server config, entity renderers and the menu's screen.
 * The second test matches each spawn egg to its entity type and the spawner item to its block.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.block.CustomSpawnerBlock;
import com.prinovex.mobs.init.BlockInit;
import com.prinovex.mobs.init.EntityInit;
import com.prinovex.mobs.init.ItemInit;
import com.prinovex.mobs.init.MenuInit;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.minecraft.client.gui.screens.MenuScreens;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {
    /**
     * Builds ids in the mod's namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", path);
    }

    @Test
    void modLoadsAndRegistersEverything() {
        // The returned container is kept for the config lookup below.
        ModContainer container = ModLoader.load(Dist.CLIENT);

        assertTrue(BuiltInRegistries.BLOCK.get(id("custom_spawner")) instanceof CustomSpawnerBlock);
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("custom_spawner")));
        assertNotNull(BuiltInRegistries.MENU.get(id("custom_spawner_menu")));
        List<String> entities = List.of("coffin_man", "cursed_knight", "cursed_beast", "cursed_archer", "mage",
                "kobold", "kobold_archer", "mage_fireball");
        // The name is passed as the message so a missing type is reported by name.
        entities.forEach(name -> assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(id(name)), name));
        // Eight items in the namespace: the seven spawn eggs and the spawner's block item listed
        // in the second test.
        assertEquals(8, BuiltInRegistries.ITEM.keySet().stream().filter(k -> k.getNamespace().equals("prinovex_mobs")).count());

        // The 7 mobs get attribute maps; the fireball does not.
        entities.subList(0, 7).forEach(name -> assertTrue(DefaultAttributes.hasSupplier(BuiltInRegistries.ENTITY_TYPE.get(id(name))), name));
        assertTrue(!DefaultAttributes.hasSupplier(EntityInit.MAGE_FIREBALL.get()));
        // The kobold's registered max health is 55.
        assertEquals(55.0, DefaultAttributes.getSupplier(EntityInit.KOBOLD.get()).getBaseValue(Attributes.MAX_HEALTH));

        assertNotNull(PayloadRegistrar.serverHandler(id("update_custom_spawner")));
        assertNotNull(container.getConfig(ModConfig.Type.SERVER));
        // Every entity, the fireball included, needs a renderer provider.
        entities.forEach(name -> assertNotNull(EntityRenderers.PROVIDERS.get(BuiltInRegistries.ENTITY_TYPE.get(id(name))), name));
        assertTrue(MenuScreens.hasScreen(MenuInit.CUSTOM_SPAWNER_MENU.get()));
    }

    @Test
    void spawnEggsGiveTheirMobAndTheBlockItemPlacesTheSpawner() {
        // Loads the mod here as well, so this test does not depend on the other having run.
        ModLoader.load(Dist.CLIENT);
        List<Supplier<Item>> eggs = List.of(ItemInit.COFFIN_MAN_SPAWN_EGG, ItemInit.CURSED_KNIGHT_SPAWN_EGG,
                ItemInit.CURSED_BEAST_SPAWN_EGG, ItemInit.CURSED_ARCHER_SPAWN_EGG, ItemInit.MAGE_SPAWN_EGG,
                ItemInit.KOBOLD_SPAWN_EGG, ItemInit.KOBOLD_ARCHER_SPAWN_EGG);
        // Indexes line up with the eggs list: the egg at i must spawn the type at i.
        List<Supplier<? extends EntityType<?>>> mobs = List.of(EntityInit.COFFIN_MAN, EntityInit.CURSED_KNIGHT,
                EntityInit.CURSED_BEAST, EntityInit.CURSED_ARCHER, EntityInit.MAGE, EntityInit.KOBOLD, EntityInit.KOBOLD_ARCHER);
        for (int i = 0; i < eggs.size(); i++) {
            Item egg = eggs.get(i).get();
            // A fresh stack carries no data, so getType gives the egg's own entity type.
            assertSame(mobs.get(i).get(), ((SpawnEggItem) egg).getType(new ItemStack(egg)));
        }
        assertSame(BlockInit.CUSTOM_SPAWNER.get(), ((BlockItem) ItemInit.CUSTOM_SPAWNER.get()).getBlock());
    }
}
