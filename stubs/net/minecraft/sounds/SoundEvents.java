// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = new SoundEvent("anvil_land");
    public static final SoundEvent ARROW_SHOOT = new SoundEvent("arrow_shoot");
    public static final SoundEvent CROSSBOW_SHOOT = new SoundEvent("crossbow_shoot");
    public static final SoundEvent ENDER_DRAGON_FLAP = new SoundEvent("ender_dragon_flap");
    public static final SoundEvent ENDER_DRAGON_SHOOT = new SoundEvent("ender_dragon_shoot");
    public static final SoundEvent FIRECHARGE_USE = new SoundEvent("firecharge_use");
    public static final SoundEvent FOX_BITE = new SoundEvent("fox_bite");
    public static final SoundEvent IRON_GOLEM_ATTACK = new SoundEvent("iron_golem_attack");
    public static final SoundEvent IRON_GOLEM_DAMAGE = new SoundEvent("iron_golem_damage");
    public static final SoundEvent PLAYER_ATTACK_CRIT = new SoundEvent("player_attack_crit");
    public static final SoundEvent PLAYER_ATTACK_STRONG = new SoundEvent("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = new SoundEvent("player_attack_sweep");
    public static final SoundEvent RAVAGER_ROAR = new SoundEvent("ravager_roar");
    public static final SoundEvent WITHER_DEATH = new SoundEvent("wither_death");
    public static final SoundEvent WITHER_SPAWN = new SoundEvent("wither_spawn");
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("ui_button_click");
    /**
     * The sounds are plain names with no namespaced id, and GENERIC_EXPLODE is a direct holder
     * here, where the game uses a registry reference.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent("generic_explode"));
}
