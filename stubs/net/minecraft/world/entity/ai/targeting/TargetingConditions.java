// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Who may be picked as a target (combat) or looked at (non-combat). Spectators never qualify; in
 * combat creative players, what the attacker may not attack and its allies do not either.
 */
public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();

    private final boolean combat;
    private final double range;

    private TargetingConditions(boolean combat, double range) {
        this.combat = combat;
        this.range = range;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true, -1.0);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false, -1.0);
    }

    public TargetingConditions range(double range) {
        return new TargetingConditions(this.combat, range);
    }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive()) return false;
        if (target instanceof Player player && (player.isSpectator() || (this.combat && player.isCreative()))) return false;
        if (attacker != null) {
            if (this.combat && (!attacker.canAttack(target) || attacker.isAlliedTo(target))) return false;
            if (this.range > 0.0 && attacker.distanceToSqr(target) > this.range * this.range) return false;
        }
        return true;
    }
}
