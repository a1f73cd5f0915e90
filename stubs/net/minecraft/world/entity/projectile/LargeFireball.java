// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Deals 6 fireball damage to the entity it hits; explosions are not simulated, it is just gone. */
public class LargeFireball extends AbstractHurtingProjectile {
    public static final EntityType<LargeFireball> TYPE = EntityType.Builder.<LargeFireball>createNothing(MobCategory.MISC).sized(1.0F, 1.0F).build("fireball");
    public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        super(TYPE, owner, direction, level);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        result.getEntity().hurt(damageSources().fireball(this, getOwner()), 6.0F);
    }
}
