// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Flies without gravity, pushed along its direction by 0.1 per tick, and slowed to 95 % each tick. */
public abstract class AbstractHurtingProjectile extends Projectile {
    protected double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 direction, Level level) {
        this(type, level);
        setOwner(owner);
        moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(direction.normalize().scale(accelerationPower));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        moveAndCollide();
        if (!isRemoved()) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.add(motion.normalize().scale(accelerationPower)).scale(0.95));
        }
    }
}
