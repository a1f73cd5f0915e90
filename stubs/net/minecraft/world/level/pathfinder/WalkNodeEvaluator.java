// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Classifies a feet block for a walking mob from the blocks at, above, below and around it. */
public class WalkNodeEvaluator extends NodeEvaluator {

    public WalkNodeEvaluator() {
    }

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        PathType own = hazard(context.getBlockState(pos));
        if (own != null) return own;
        int height = Math.max(1, Mth.ceil(context.mob().getBbHeight()));
        for (int i = 0; i < height; i++) {
            if (context.getBlockState(pos.offset(0, i, 0)).isSolid()) return PathType.BLOCKED;
        }
        BlockState floor = context.getBlockState(pos.below());
        PathType under = hazard(floor);
        // Standing over lava, fire or powder snow means sinking or falling into it.
        if (under != null && under != PathType.WATER) return under;
        if (!floor.isSolid()) return PathType.OPEN;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    PathType near = hazard(context.getBlockState(pos.offset(dx, dy, dz)));
                    if (near == PathType.LAVA || near == PathType.DAMAGE_FIRE) return PathType.DANGER_FIRE;
                    if (near == PathType.POWDER_SNOW) return PathType.DANGER_POWDER_SNOW;
                }
            }
        }
        return PathType.WALKABLE;
    }

    private static PathType hazard(BlockState state) {
        if (state.is(Blocks.LAVA)) return PathType.LAVA;
        if (state.is(Blocks.FIRE)) return PathType.DAMAGE_FIRE;
        if (state.is(Blocks.POWDER_SNOW)) return PathType.POWDER_SNOW;
        if (state.is(Blocks.WATER)) return PathType.WATER;
        return null;
    }
}
