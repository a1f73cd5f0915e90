/*
 * Registers the block entity type for the custom spawner, tying CustomSpawnerBlockEntity's
 * constructor to the custom spawner block from BlockInit.
 */
package com.prinovex.mobs.init;

import com.prinovex.mobs.block.entity.CustomSpawnerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockEntityInit {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "prinovex_mobs");

    /**
     * The block is fetched inside the lambda, so it resolves only during registration; build(null)
     * gives the type no data fixer.
     */
    public static final Supplier<BlockEntityType<CustomSpawnerBlockEntity>> CUSTOM_SPAWNER =
            BLOCK_ENTITIES.register("custom_spawner", () ->
                    BlockEntityType.Builder.of(CustomSpawnerBlockEntity::new, BlockInit.CUSTOM_SPAWNER.get()).build(null));
}
