// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public DamageSource source(net.minecraft.resources.ResourceKey<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(type, direct, causing);
    }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(LivingEntity player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }
    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    /**
     * The FIREBALL type is used even with no owner, whereas the game switches to an unattributed
     * fireball type then.
     */
    public DamageSource fireball(Entity fireball, @Nullable Entity owner) { return source(DamageTypes.FIREBALL, fireball, owner); }
    /**
     * Each call builds a new source, whereas the game hands back one shared instance for fall,
     * fire, lava, generic and magic.
     */
    public DamageSource fall() { return source(DamageTypes.FALL, null, null); }
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE, null, null); }
    public DamageSource lava() { return source(DamageTypes.LAVA, null, null); }
    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }
}
