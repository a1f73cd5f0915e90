// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An arrow that makes what it hits glow for 10 seconds. */
public class SpectralArrow extends AbstractArrow {
    public static final EntityType<SpectralArrow> TYPE = EntityType.Builder.<SpectralArrow>createNothing(MobCategory.MISC).sized(0.5F, 0.5F).build("spectral_arrow");

    public SpectralArrow(Level level, LivingEntity owner, ItemStack pickup, @Nullable ItemStack weapon) {
        super(TYPE, level, owner, pickup, weapon);
    }

    @Override
    protected void doPostHurtEffects(Entity target) {
        if (target instanceof LivingEntity living) living.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0), this);
    }
}
