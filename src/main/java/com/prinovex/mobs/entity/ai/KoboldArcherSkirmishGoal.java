/*
 * Ranged skirmish AI for the kobold archer that runs while its target is alive. Each tick it
 * counts down its cooldowns, faces the target and counts unbroken line-of-sight ticks. It then
 * works in three stages: a dodge roll, spacing movement, and firing a shot. The mob's attacking
 * and dodging flags link the stages: an active dodge blocks movement, and an attack in progress
 * freezes the mob in place.
 */
package com.prinovex.mobs.entity.ai;

import com.prinovex.mobs.entity.KoboldArcherEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class KoboldArcherSkirmishGoal extends Goal {
    private final KoboldArcherEntity mob;

    // Safety and skirmish geometry constants
    public static final double MIN_DANGER_DISTANCE = 7.0; // Trigger defensive/retreat back-step
    /**
     * Between 9 and 14 blocks the archer holds position and strafes; closer than 9 it backs off,
     * and farther than 14 it paths in.
     */
    public static final double PREFERRED_DISTANCE_MIN = 9.0; // Optimal archery minimum distance
    public static final double PREFERRED_DISTANCE_MAX = 14.0; // Optimal archery maximum distance
    public static final double MAX_SHOOTING_DISTANCE = 18.0; // Max range for shooting

    /**
     * Sideways dodges add a random 0 to 19 ticks on top of this.
     */
    public static final int DODGE_COOLDOWN_TICKS = 45;
    public static final int ATTACK_COOLDOWN_TICKS = 25;

    /**
     * Counts consecutive ticks the target is in sight; a shot needs at least 6.
     */
    private int seeTime = 0;
    private boolean strafingClockwise = false;
    private int strafingTimer = 0;

    private int dodgeCooldown = 0;
    /**
     * Neither cooldown is reset in start, so the remaining time carries over between engagements.
     * The first shot comes at least 20 ticks after the goal is created.
     */
    private int attackCooldown = 20;

    public KoboldArcherSkirmishGoal(KoboldArcherEntity mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        // Only the sight and strafe counters reset here; the cooldowns keep running.
        this.seeTime = 0;
        this.strafingTimer = 0;
    }

    @Override
    public void stop() {
        this.seeTime = 0;
        // Clears the backward flag so the mob does not keep a backstepping state after combat.
        mob.setMovingBackward(false);
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return;

        if (dodgeCooldown > 0) dodgeCooldown--;
        if (attackCooldown > 0) attackCooldown--;

        // Keep target locked in view
        mob.getLookControl().setLookAt(target, 35.0F, 35.0F);

        boolean canSee = mob.getSensing().hasLineOfSight(target);
        if (canSee) seeTime++; else seeTime = 0;

        double distance = mob.distanceTo(target);

        // 1. Defensive Emergency Back-Step Roll if too close!
        if (dodgeCooldown <= 0 && !mob.isAttacking() && !mob.isDodging()) {
            // For example, a target at 5 blocks triggers a back roll with a 45-tick cooldown. At
            // 12 blocks there is instead an 8% chance each tick of a left or right dodge.
            if (distance < MIN_DANGER_DISTANCE) {
                // Perform retreat dodge
                mob.performDodge(KoboldArcherEntity.DODGE_BACK);
                dodgeCooldown = DODGE_COOLDOWN_TICKS;
            } else if (distance <= PREFERRED_DISTANCE_MAX && mob.getRandom().nextFloat() < 0.08f) {
                // Occasional random dodge to disrupt target's aim
                int dir = mob.getRandom().nextBoolean() ? KoboldArcherEntity.DODGE_LEFT : KoboldArcherEntity.DODGE_RIGHT; // Random dodge direction
                mob.performDodge(dir);
                dodgeCooldown = DODGE_COOLDOWN_TICKS + mob.getRandom().nextInt(20);
            }
        }

        // 2. Smart Skirmish Spacing (backstepping / stepping forward)
        if (!mob.isDodging()) {
            if (mob.isAttacking()) {
                // Stand still while attacking
                mob.setMovingBackward(false);
                mob.getNavigation().stop();
                mob.getMoveControl().strafe(0.0f, 0.0f);
            } else {
                if (distance < PREFERRED_DISTANCE_MIN) {
                    // Step back backward to get distance
                    mob.setMovingBackward(true);
                    // Moves backward at 0.75 while drifting sideways at 0.3, in the current
                    // strafing direction.
                    mob.getMoveControl().strafe(-0.75f, strafingClockwise ? 0.3f : -0.3f);
                } else if (distance > PREFERRED_DISTANCE_MAX) {
                    // Step forward to close gap
                    mob.setMovingBackward(false);
                    mob.getNavigation().moveTo(target, 1.0D);
                } else {
                    // Optimal range - stop pathing and strafe to serve as a tricky target
                    mob.setMovingBackward(false);
                    mob.getNavigation().stop();

                    strafingTimer++;
                    // Every 30 ticks in the optimal band there is a 35% chance to reverse the
                    // strafing direction.
                    if (strafingTimer >= 30) {
                        if (mob.getRandom().nextFloat() < 0.35f) {
                            strafingClockwise = !strafingClockwise;
                        }
                        strafingTimer = 0;
                    }

                    mob.getMoveControl().strafe(0.0f, strafingClockwise ? 0.7f : -0.7f);
                }
            }
        }

        // 3. Trigger attack
        if (canSee && seeTime >= 6 && attackCooldown <= 0 && !mob.isAttacking() && !mob.isDodging() && distance <= MAX_SHOOTING_DISTANCE) {
            mob.startAttack(KoboldArcherEntity.ATTACK_SHOOT);
            // Adds a random 0 to 14 ticks, so shots come 25 to 39 ticks apart.
            attackCooldown = ATTACK_COOLDOWN_TICKS + mob.getRandom().nextInt(15);
        }
    }
}
