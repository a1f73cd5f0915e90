// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The plain blocks the stand-in world is built from. */
public final class Blocks {
    public static final Block AIR = new Block(Properties.of().noCollission());
    public static final Block STONE = new Block(Properties.of());
    public static final Block LAVA = new Block(Properties.of().noCollission());
    public static final Block FIRE = new Block(Properties.of().noCollission());
    public static final Block WATER = new Block(Properties.of().noCollission());
    public static final Block POWDER_SNOW = new Block(Properties.of().noCollission());
}
