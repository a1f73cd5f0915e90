// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A cloud that, every 5 ticks while its duration lasts, gives its effects to the living entities
 * whose feet are within its radius (horizontally, and less than 1 block below to 3 above it).
 */
public class AreaEffectCloud extends Entity {
    public static final EntityType<AreaEffectCloud> TYPE = EntityType.Builder.<AreaEffectCloud>createNothing(MobCategory.MISC).sized(6.0F, 0.5F).build("area_effect_cloud");
    private final List<MobEffectInstance> effects = new ArrayList<>();
    @Nullable private LivingEntity owner;
    @Nullable private ParticleOptions particle;
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(TYPE, level);
        setPos(x, y, z);
    }

    public void setOwner(@Nullable LivingEntity owner) { this.owner = owner; }
    @Nullable public LivingEntity getOwner() { return owner; }
    public void setParticle(ParticleOptions particle) { this.particle = particle; }
    @Nullable public ParticleOptions getParticle() { return particle; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getRadius() { return radius; }
    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }
    public List<MobEffectInstance> getEffects() { return effects; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        // The lifetime starts at spawn, whereas the game adds a 20-tick wait before effects begin
        // and counts it toward the lifetime.
        if (tickCount >= duration) {
            discard();
            return;
        }
        // The radius changes without bound, whereas the game discards the cloud once it falls
        // below 0.5.
        radius += radiusPerTick;
        if (tickCount % 5 != 0) return;
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 3.0, radius))) {
            double dx = target.getX() - getX(), dz = target.getZ() - getZ();
            double dy = target.getY() - getY();
            if (dx * dx + dz * dz <= radius * radius && dy > -1.0 && dy < 3.0) {
                // Targets get the effects again at every 5-tick pulse, whereas the game waits a
                // per-entity reapplication delay.
                for (MobEffectInstance effect : effects) target.addEffect(new MobEffectInstance(effect), this);
            }
        }
    }
}
