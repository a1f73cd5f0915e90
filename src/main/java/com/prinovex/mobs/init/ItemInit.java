/*
 * Declares the mod's items: one spawn egg per monster type in EntityInit, plus the block item that
 * places the custom spawner. Every entry is a deferred supplier. The eggs hold the entity type
 * suppliers themselves, and the block item fetches its block inside the lambda, so neither reads
 * another registry until item registration runs.
 */
package com.prinovex.mobs.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemInit {

    /**
     * Uses the same prinovex_mobs namespace, so item ids such as coffin_man_spawn_egg sit beside
     * the entity ids.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "prinovex_mobs");

    // -------------------------------------------------------------------------
    // Spawn Eggs
    // -------------------------------------------------------------------------
    public static final Supplier<Item> COFFIN_MAN_SPAWN_EGG = ITEMS.register(
            "coffin_man_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.COFFIN_MAN, 0x4A4A4A, 0x8A1A1A, new Item.Properties()));

    /**
     * DeferredSpawnEggItem gets the supplier rather than its get() result, so the entity type is
     * looked up lazily. The two hex ints are the egg's base and spot colours.
     */
    public static final Supplier<Item> CURSED_KNIGHT_SPAWN_EGG = ITEMS.register(
            "cursed_knight_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.CURSED_KNIGHT, 0x222222, 0x550055, new Item.Properties()));

    public static final Supplier<Item> CURSED_BEAST_SPAWN_EGG = ITEMS.register(
            "cursed_beast_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.CURSED_BEAST, 0x181024, 0x8A1C14, new Item.Properties()));

    public static final Supplier<Item> CURSED_ARCHER_SPAWN_EGG = ITEMS.register(
            "cursed_archer_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.CURSED_ARCHER, 0x112233, 0x00AAFF, new Item.Properties()));

    public static final Supplier<Item> MAGE_SPAWN_EGG = ITEMS.register(
            "mage_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.MAGE, 0x2B134B, 0x9B2DF5, new Item.Properties()));

    public static final Supplier<Item> KOBOLD_SPAWN_EGG = ITEMS.register(
            "kobold_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.KOBOLD, 0x732219, 0xD4AF37, new Item.Properties()));

    /**
     * The seven eggs cover the seven monster types; the fireball type has no egg.
     */
    public static final Supplier<Item> KOBOLD_ARCHER_SPAWN_EGG = ITEMS.register(
            "kobold_archer_spawn_egg", () -> new DeferredSpawnEggItem(
                    EntityInit.KOBOLD_ARCHER, 0x5A1E12, 0x2E7D32, new Item.Properties()));

    // -------------------------------------------------------------------------
    // Block Items
    // -------------------------------------------------------------------------
    public static final Supplier<Item> CUSTOM_SPAWNER = ITEMS.register(
            "custom_spawner", () -> new BlockItem(BlockInit.CUSTOM_SPAWNER.get(), new Item.Properties()));
}
