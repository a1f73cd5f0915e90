// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Line of sight from the mob's eyes to an entity's eyes, remembered for the rest of the tick. */
public class Sensing {
    private final Mob mob;
    private final Map<Entity, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void tick() {
        this.seen.clear();
    }

    public boolean hasLineOfSight(Entity entity) {
        return this.seen.computeIfAbsent(entity, e -> e.level() == this.mob.level()
                && clear(this.mob.getEyePosition(), e.getEyePosition()));
    }

    /** Walks the blocks the ray crosses, in order; any solid one blocks the view. */
    private boolean clear(Vec3 from, Vec3 to) {
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        // Fraction of the ray at which it crosses the next block boundary on each axis, and per block.
        double tX = boundary(from.x, x, dx), tY = boundary(from.y, y, dy), tZ = boundary(from.z, z, dz);
        double perX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double perY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double perZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        while (true) {
            if (this.mob.level().getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
            if (x == endX && y == endY && z == endZ) return true;
            if (tX <= tY && tX <= tZ) {
                if (tX > 1.0) return true;
                x += stepX;
                tX += perX;
            } else if (tY <= tZ) {
                if (tY > 1.0) return true;
                y += stepY;
                tY += perY;
            } else {
                if (tZ > 1.0) return true;
                z += stepZ;
                tZ += perZ;
            }
        }
    }

    private static double boundary(double start, int block, double delta) {
        if (delta > 0) return (block + 1 - start) / delta;
        if (delta < 0) return (start - block) / -delta;
        return Double.MAX_VALUE;
    }
}
