// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Keeps a ranged mob's target in view and within its radius, and calls performRangedAttack with a
 * 0.1-1 distance factor when its timer runs out while the target is seen and in the radius. The
 * timer is set between the minimum and maximum interval, longer the farther the target.
 */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    private int attackTime = -1;
    private int seeTime;

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackIntervalMin, int attackIntervalMax, float attackRadius) {
        this.rangedAttackMob = rangedAttackMob;
        this.mob = (Mob) rangedAttackMob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void stop() {
        this.seeTime = 0;
        this.attackTime = -1;
        this.mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        if (target == null) return;
        double distSqr = this.mob.distanceToSqr(target);
        boolean canSee = this.mob.getSensing().hasLineOfSight(target);
        this.seeTime = canSee ? this.seeTime + 1 : 0;
        boolean inRadius = distSqr <= (double) (this.attackRadius * this.attackRadius);
        // Stands once the target has been in view for a quarter second within the radius; else closes in.
        if (inRadius && this.seeTime >= 5) {
            this.mob.getNavigation().stop();
        } else {
            this.mob.getNavigation().moveTo(target, this.speedModifier);
        }
        this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        float distance = (float) Math.sqrt(distSqr) / this.attackRadius;
        if (--this.attackTime == 0) {
            // Not seen or out of range: the timer goes negative and is set again next tick.
            if (!canSee || !inRadius) return;
            this.rangedAttackMob.performRangedAttack(target, Mth.clamp(distance, 0.1F, 1.0F));
            this.attackTime = this.interval(distance);
        } else if (this.attackTime < 0) {
            this.attackTime = this.interval(distance);
        }
    }

    private int interval(float distance) {
        return Mth.floor(this.attackIntervalMin + Mth.clamp(distance, 0.0F, 1.0F) * (this.attackIntervalMax - this.attackIntervalMin));
    }
}
