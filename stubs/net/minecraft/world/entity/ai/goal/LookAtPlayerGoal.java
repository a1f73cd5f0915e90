// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Now and then (2 % of ticks) looks at the nearest entity of a type within lookDistance (the
 * mob's target first, if it has one) for 2 to 4 seconds.
 */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private final TargetingConditions lookAtContext;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        // Unlike the game, which also skips players riding a vehicle when looking for a player to
        // look at, these conditions add no riding check, so a riding player can be looked at.
        this.lookAtContext = TargetingConditions.forNonCombat().range(lookDistance);
        this.setFlags(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (this.mob.getRandom().nextFloat() >= 0.02F) return false;
        this.lookAt = this.mob.getTarget();
        if (this.lookAt == null) {
            double nearest = Double.MAX_VALUE;
            for (LivingEntity candidate : this.mob.level().getEntitiesOfClass(this.lookAtType,
                    this.mob.getBoundingBox().inflate(this.lookDistance, 3.0, this.lookDistance),
                    e -> this.lookAtContext.test(this.mob, e))) {
                double distSqr = this.mob.distanceToSqr(candidate);
                if (distSqr < nearest) {
                    nearest = distSqr;
                    this.lookAt = candidate;
                }
            }
        }
        return this.lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.lookAt.isAlive() && this.lookTime > 0
                && this.mob.distanceToSqr(this.lookAt) <= (double) (this.lookDistance * this.lookDistance);
    }

    @Override
    public void start() {
        this.lookTime = 40 + this.mob.getRandom().nextInt(40);
    }

    @Override
    public void stop() {
        this.lookAt = null;
    }

    @Override
    public void tick() {
        this.lookTime--;
        this.mob.getLookControl().setLookAt(this.lookAt, 10.0F, this.mob.getMaxHeadXRot());
    }
}
