// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Chases the mob's target and calls doHurtTarget whenever it is within reach and the 20-tick
 * attack cooldown has run out. The path is renewed every 4 to 10 ticks, only while the target is
 * seen unless followingTargetEvenIfNotSeen.
 */
public class MeleeAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        this.mob.getNavigation().moveTo(this.mob.getTarget(), this.speedModifier);
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        this.mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        if (target == null) return;
        this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (--this.ticksUntilNextPathRecalculation <= 0
                && (this.followingTargetEvenIfNotSeen || this.mob.getSensing().hasLineOfSight(target))) {
            this.ticksUntilNextPathRecalculation = 4 + this.mob.getRandom().nextInt(7);
            this.mob.getNavigation().moveTo(target, this.speedModifier);
        }
        if (this.ticksUntilNextAttack > 0) this.ticksUntilNextAttack--;
        if (this.ticksUntilNextAttack <= 0 && this.isWithinReach(target)) {
            this.ticksUntilNextAttack = ATTACK_INTERVAL;
            this.mob.doHurtTarget(target);
        }
    }

    /**
     * The mob's box grown sideways until, along an axis, it reaches twice the mob's width (squared,
     * plus the target's width) from its centre, touches the target's box; diagonals reach a little
     * farther than straight lines.
     */
    protected boolean isWithinReach(LivingEntity target) {
        double reach = this.mob.getBbWidth() * 2.0F;
        double grow = Math.sqrt(reach * reach + target.getBbWidth()) - this.mob.getBbWidth();
        return this.mob.getBoundingBox().inflate(grow, 0.0, grow).intersects(target.getBoundingBox());
    }
}
