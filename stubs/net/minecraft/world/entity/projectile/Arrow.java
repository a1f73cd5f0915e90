// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Arrow extends AbstractArrow {
    /**
     * This stub's own type field; the game's Arrow has none and uses EntityType.ARROW.
     */
    public static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>createNothing(MobCategory.MISC).sized(0.5F, 0.5F).build("arrow");

    public Arrow(Level level, double x, double y, double z, ItemStack pickup, @Nullable ItemStack weapon) {
        super(TYPE, level, x, y, z, pickup, weapon);
    }

    public Arrow(Level level, LivingEntity owner, ItemStack pickup, @Nullable ItemStack weapon) {
        super(TYPE, level, owner, pickup, weapon);
    }
}
