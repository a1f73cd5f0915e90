// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    /**
     * Keys are built from bare names with no registry or namespace, unlike the game's keys in the
     * damage type registry.
     */
    public static final ResourceKey<DamageType> FALL = ResourceKey.create("fall");
    public static final ResourceKey<DamageType> IN_FIRE = ResourceKey.create("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = ResourceKey.create("on_fire");
    public static final ResourceKey<DamageType> LAVA = ResourceKey.create("lava");
    public static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.create("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.create("player_attack");
    public static final ResourceKey<DamageType> MAGIC = ResourceKey.create("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = ResourceKey.create("indirect_magic");
    public static final ResourceKey<DamageType> ARROW = ResourceKey.create("arrow");
    public static final ResourceKey<DamageType> FIREBALL = ResourceKey.create("fireball");
    public static final ResourceKey<DamageType> GENERIC = ResourceKey.create("generic");
}
