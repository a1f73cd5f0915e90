package com.prinovex.mobs.entity.ai;

import com.prinovex.mobs.entity.BaseEryndorMob;
import com.prinovex.mobs.entity.ai.threat.ThreatManager;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

/**
 * Shares targets between faction members. If a nearby ally is fighting a living target
 * this mob can attack, this mob joins the attack.
 */
public class FactionShareTargetGoal extends TargetGoal {
    private final Class<?> factionInterface;
    private final double searchRadius;

    public FactionShareTargetGoal(Mob mob, Class<?> factionInterface, double searchRadius) {
        // false means allies' targets are adopted without this mob needing line of sight.
        super(mob, false);
        this.factionInterface = factionInterface;
        this.searchRadius = searchRadius;
    }

    @Override
    public boolean canUse() {
        if (this.mob.getTarget() != null && this.mob.getTarget().isAlive()) {
            return false;
        }

        // The first ally in list order with a valid target is used, not the nearest ally.
        List<? extends Mob> allies = this.mob.level().getEntitiesOfClass(Mob.class, this.mob.getBoundingBox().inflate(searchRadius, 10.0D, searchRadius),
                e -> e != this.mob && e.isAlive() && factionInterface.isInstance(e)
        );

        for (Mob ally : allies) {
            LivingEntity allyTarget = ally.getTarget();
            if (allyTarget != null && allyTarget.isAlive() && this.mob.canAttack(allyTarget)) {
                this.targetMob = allyTarget;
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        // Give the shared target an initial threat value in the threat manager
        if (mob instanceof BaseEryndorMob eryndorMob && targetMob != null) {
            eryndorMob.getThreatManager().addRawThreat(targetMob, ThreatManager.BASE_PASSIVE_THREAT);
        }
        this.mob.setTarget(this.targetMob);
        // The superclass start runs after targetMob is applied.
        super.start();
    }
}
