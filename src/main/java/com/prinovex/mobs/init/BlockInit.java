package com.prinovex.mobs.init;

import com.prinovex.mobs.block.CustomSpawnerBlock;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockInit {

    /**
     * Blocks register before items and block entity types, so BlockItem and the block entity type
     * can resolve CUSTOM_SPAWNER inside their own suppliers.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "prinovex_mobs");

    public static final Supplier<Block> CUSTOM_SPAWNER =
            BLOCKS.register("custom_spawner", () ->
                    new CustomSpawnerBlock(BlockBehaviour.Properties.of().strength(5.0F)));
}
