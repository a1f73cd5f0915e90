// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect CONFUSION = new MobEffect("confusion", false);
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("movement_slowdown", false);
    public static final MobEffect POISON = new MobEffect("poison", false);
    public static final MobEffect WEAKNESS = new MobEffect("weakness", false);
    public static final MobEffect WITHER = new MobEffect("wither", false);
    public static final MobEffect GLOWING = new MobEffect("glowing", false);
    public static final MobEffect HARM = new MobEffect("instant_damage", true);
}
