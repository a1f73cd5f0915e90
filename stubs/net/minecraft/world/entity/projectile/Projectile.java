// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Flies by its motion each tick and calls onHit on the first living entity or solid block on its way. */
public abstract class Projectile extends Entity {
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) { this.owner = owner; }
    @Nullable public Entity getOwner() { return owner; }
    public boolean ownedBy(Entity entity) { return owner != null && owner == entity; }

    /** Aims along (x, y, z) at the given speed, spread by inaccuracy as a gaussian of 0.0075 per unit. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) Math.toDegrees(Math.atan2(-dir.x, dir.z)));
        setXRot((float) -Math.toDegrees(Math.atan2(dir.y, dir.horizontalDistance())));
    }

    /** Moves one tick along the motion, hitting the nearest entity or block crossed on the way. */
    protected void moveAndCollide() {
        Vec3 motion = getDeltaMovement();
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25));
        Vec3 step = motion.scale(1.0 / steps);
        for (int i = 0; i < steps && !isRemoved(); i++) {
            Vec3 next = position().add(step);
            AABB swept = getBoundingBox().expandTowards(step).inflate(0.3);
            List<LivingEntity> hits = level().getEntitiesOfClass(LivingEntity.class, swept, e -> e.isAlive() && canHitEntity(e));
            if (!hits.isEmpty()) {
                onHit(new EntityHitResult(hits.get(0)));
                if (isRemoved() || getDeltaMovement() != motion) return;
            }
            BlockPos blockPos = BlockPos.containing(next.x, next.y, next.z);
            if (level().getBlockState(blockPos).isSolid()) {
                onHit(new BlockHitResult(next, blockPos));
                return;
            }
            setPos(next);
        }
    }

    protected boolean canHitEntity(Entity target) {
        return target != owner || tickCount > 5;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) onHitEntity(entityHit);
        else if (result instanceof BlockHitResult blockHit) onHitBlock(blockHit);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }
}
