/*
 * A projectile that never sets anything alight and takes no damage from hits. When it strikes
 * anything other than its owner, the server side leaves a slowly widening cloud that inflicts
 * instant harm, then removes the projectile. The cloud lands at the feet of the first nearby
 * living entity that is not an OccultMob, or at the impact point if there is none. Its radius and
 * duration come from ServerConfig once that spec is loaded, and fall back to 1.2 and 80 otherwise.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.init.EntityInit;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MageFireballEntity extends AbstractHurtingProjectile {

    public MageFireballEntity(EntityType<? extends MageFireballEntity> type, Level level) {
        super(type, level);
    }

    public MageFireballEntity(Level level, LivingEntity shooter, Vec3 direction) {
        super(EntityInit.MAGE_FIREBALL.get(), shooter, direction, level);
    }

    @Override
    protected void onHit(HitResult hitResult) {
        super.onHit(hitResult);

        if (hitResult instanceof EntityHitResult entityHitResult) {
            if (this.ownedBy(entityHitResult.getEntity())) return;
        }


        if (!this.level().isClientSide) {
            // The search box reaches 2 blocks out horizontally and 1 vertically past the
            // projectile's bounds, and skips anything implementing OccultMob.
            List<LivingEntity> candidates = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(2.0D, 1.0D, 2.0D), (candidate) -> !(candidate instanceof OccultMob));
            AreaEffectCloud cloud = new AreaEffectCloud(this.level(), this.getX(), this.getY(), this.getZ());
            if (this.getOwner() instanceof LivingEntity owner) {
                cloud.setOwner(owner);
            }

            cloud.setParticle(ParticleTypes.DRAGON_BREATH);
            float initialRadius = (ServerConfig.SPEC != null && ServerConfig.SPEC.isLoaded()) ? ServerConfig.INSTANCE.mage.cloudRadius.get().floatValue() : 1.2F;
            // The cloud grows to 1.5 times its starting radius over its lifetime. With the
            // defaults that is 1.2 rising to 1.8 over 80 ticks, so the radius grows (1.8 - 1.2) /
            // 80 = 0.0075 per tick.
            float maxRadius = initialRadius * 1.5F;
            int duration = (ServerConfig.SPEC != null && ServerConfig.SPEC.isLoaded()) ? ServerConfig.INSTANCE.mage.cloudDuration.get() : 80;
            cloud.setRadius(initialRadius);
            cloud.setDuration(duration);
            cloud.setRadiusPerTick((maxRadius - initialRadius) / duration);
            // A one-tick HARM effect at amplifier 0 acts as instant damage on each entity the
            // cloud touches.
            cloud.addEffect(new MobEffectInstance(MobEffects.HARM, 1, 0));
            if (!candidates.isEmpty()) {
                // Only the first candidate within 2 blocks (squared distance below 4) moves the
                // cloud, so the list's order decides which one.
                for(LivingEntity target : candidates) {
                    double distSq = this.distanceToSqr(target);
                    if (distSq < 4.0D) {
                        cloud.setPos(target.getX(), target.getY(), target.getZ());
                        break;
                    }
                }
            }
            // The event data is -1 when the projectile is silent and 1 otherwise.
            this.level().levelEvent(2006, this.blockPosition(), this.isSilent() ? -1 : 1);
            this.level().addFreshEntity(cloud);
            // Discarding right after spawning the cloud means each impact yields exactly one
            // cloud.
            this.discard();
        }


    }

    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    protected ParticleOptions getTrailParticle() { return ParticleTypes.DRAGON_BREATH; }
    protected boolean shouldBurn() { return false; }
}
