/*
 * Target goal that gets its targets from the mob's threat manager instead of scanning for them
 * itself. canUse and tick share one cooldown counter and poll evaluateBestTarget every few ticks,
 * staggered by mob id. canUse starts the goal with the returned candidate, and tick switches the
 * mob's target when a different valid candidate appears. The goal keeps running while the mob's
 * current target stays alive, non-friendly and attackable.
 */
package com.prinovex.mobs.entity.ai.threat;

import com.prinovex.mobs.entity.BaseEryndorMob;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Goal integrado al motor de amenaza (ThreatManager).
 * Permite scoring inteligente basado en:
 * Cercanía, Vida, Daño y Línea de Visión.
 */
public class SmartThreatTargetGoal extends TargetGoal {
    private final BaseEryndorMob eryndorMob;
    private final ThreatManager threatManager;
    private int checkCooldown = 0;

    public SmartThreatTargetGoal(BaseEryndorMob mob) {
        // The base goal's visibility and reachability checks are off; isValidTarget decides
        // validity instead.
        super(mob, false, false);
        this.eryndorMob = mob;
        this.threatManager = mob.getThreatManager();
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The counter starts at 0, so the first call evaluates at once; after that, canUse waits 5
        // to 7 calls between evaluations.
        if (--this.checkCooldown > 0) return false;
        // Mobs escalonados para no evaluar amenazas en el mismo tick
        this.checkCooldown = 5 + (this.mob.getId() % 3);

        LivingEntity candidate = this.threatManager.evaluateBestTarget();
        if (candidate != null && this.isValidTarget(candidate)) {
            this.targetMob = candidate;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity current = this.mob.getTarget();
        if (current != null && current.isAlive() && this.isValidTarget(current)) {
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        this.mob.setTarget(this.targetMob);
        super.start();
    }

    @Override
    public void tick() {
        super.tick();

        // Evaluación continua de amenazas para cambiar de objetivo si aparece un jugador más cercano/débil
        if (--this.checkCooldown <= 0) {
            this.checkCooldown = 6 + (this.mob.getId() % 3);
            LivingEntity bestTarget = this.threatManager.evaluateBestTarget();
            
            if (bestTarget != null && this.isValidTarget(bestTarget)) {
                if (bestTarget != this.mob.getTarget()) {
                    this.targetMob = bestTarget;
                    this.mob.setTarget(bestTarget);
                }
            } else {
                // With no valid candidate, the current target is cleared only if it has died; a
                // living but invalid target is left for canContinueToUse to drop.
                if (this.mob.getTarget() != null && !this.mob.getTarget().isAlive()) {
                    this.mob.setTarget(null);
                }
            }
        }
    }

    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.isAlive()) return false;
        if (this.threatManager.isFriendly(target)) return false;
        return this.canAttack(target, TargetingConditions.DEFAULT);
    }
}
