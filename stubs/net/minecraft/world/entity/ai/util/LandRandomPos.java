// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Random spots a walking mob can stand on (air at feet and head, a solid block below), drawn with
 * the mob's own random source so seeded runs repeat.
 */
public final class LandRandomPos {
    private static final int TRIES = 10;

    private LandRandomPos() {
    }

    /** A spot within xz blocks sideways and y blocks up or down of the mob, or null. */
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int xz, int y) {
        RandomSource random = mob.getRandom();
        for (int i = 0; i < TRIES; i++) {
            BlockPos pos = mob.blockPosition().offset(random.nextInt(2 * xz + 1) - xz, random.nextInt(2 * y + 1) - y, random.nextInt(2 * xz + 1) - xz);
            Vec3 spot = standOn(mob.level(), pos, y);
            if (spot != null) return spot;
        }
        return null;
    }

    /** A spot up to xz blocks from the mob, within 45 degrees either side of the way to target, or null. */
    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int xz, int y, Vec3 target) {
        RandomSource random = mob.getRandom();
        Vec3 way = target.subtract(mob.position());
        double heading = Math.atan2(way.z, way.x);
        double maxDistance = Math.min(xz, way.horizontalDistance());
        for (int i = 0; i < TRIES; i++) {
            double angle = heading + (random.nextDouble() - 0.5) * Math.PI / 2.0;
            double distance = maxDistance * (0.5 + 0.5 * random.nextDouble());
            BlockPos pos = BlockPos.containing(mob.getX() + Math.cos(angle) * distance, mob.getY() + random.nextInt(2 * y + 1) - y, mob.getZ() + Math.sin(angle) * distance);
            Vec3 spot = standOn(mob.level(), pos, y);
            if (spot != null) return spot;
        }
        return null;
    }

    /** Moves pos up out of solid blocks or down onto the ground, at most range blocks, and checks it. */
    @Nullable
    private static Vec3 standOn(Level level, BlockPos pos, int range) {
        for (int i = 0; i < range && level.getBlockState(pos).isSolid(); i++) pos = pos.above();
        for (int i = 0; i < range && !level.getBlockState(pos.below()).isSolid(); i++) pos = pos.below();
        boolean standable = level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()
                && level.getBlockState(pos.below()).isSolid();
        return standable ? new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) : null;
    }
}
