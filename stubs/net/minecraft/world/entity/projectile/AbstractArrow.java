// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.jetbrains.annotations.Nullable;

/** An arrow deals ceil(speed x base damage) to what it hits, then is gone; it falls 0.05 per tick. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;

    /**
     * Pickup and weapon are ignored in this stub, while the game keeps the pickup stack for
     * players to collect.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, double x, double y, double z, ItemStack pickup, @Nullable ItemStack weapon) {
        super(type, level);
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity owner, ItemStack pickup, @Nullable ItemStack weapon) {
        this(type, level, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), pickup, weapon);
        setOwner(owner);
    }

    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }

    @Override
    public void tick() {
        super.tick();
        if (inGround || level().isClientSide) return;
        moveAndCollide();
        if (!isRemoved() && !inGround) setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.05, 0));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = (int) Math.ceil(Math.max(0.0, getDeltaMovement().length() * baseDamage));
        Entity owner = getOwner();
        if (target.hurt(damageSources().arrow(this, owner != null ? owner : this), damage)) {
            doPostHurtEffects(target);
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    protected void doPostHurtEffects(Entity target) {
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // An arrow in a block stays forever here; the game removes it after 1200 ticks.
        this.inGround = true;
        setDeltaMovement(0, 0, 0);
    }
}
