package com.prinovex.mobs.entity.ai;

import com.prinovex.mobs.entity.KoboldEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Melee combo AI for the Kobold.
 * Queues follow-up claw attacks, and uses a spinning smash and a bite on cooldowns.
 */
public class KoboldAttackGoal extends Goal {
    private final KoboldEntity kobold;

    // Main cooldowns to balance distribution of abilities
    private int generalCooldown = 0;
    private int massacreCooldown = 0; // Action 5 (Spinning Smash) - Cooldown
    private int biteCooldown = 0;     // Action 6 (Bite) - Cooldown

    // Combo states
    private int queuedCombo = KoboldEntity.ATTACK_NONE; // Which animation is queued
    private int comboWindowTicks = 0;

    public KoboldAttackGoal(KoboldEntity kobold) {
        this.kobold = kobold;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = kobold.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = kobold.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        // A new engagement waits 10 ticks before any attack.
        this.generalCooldown = 10;
        this.queuedCombo = KoboldEntity.ATTACK_NONE;
        this.comboWindowTicks = 0;
    }

    @Override
    public void stop() {
        kobold.stopAttack();
        this.queuedCombo = KoboldEntity.ATTACK_NONE;
        this.comboWindowTicks = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = kobold.getTarget();
        if (target == null) return;

        // Cooldowns keep ticking during attack animations.
        if (generalCooldown > 0) generalCooldown--;
        if (massacreCooldown > 0) massacreCooldown--;
        if (biteCooldown > 0) biteCooldown--;

        kobold.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distance = kobold.distanceTo(target);

        // If busy attacking, stand still until the attack finishes
        if (kobold.isAttacking()) {
            kobold.getNavigation().stop();
            return;
        }

        // Link & Trigger Queued Combo Actions
        if (queuedCombo != KoboldEntity.ATTACK_NONE) {
            // Ensure target is within decent range before triggering!
            if (distance <= 2.8) {
                int combo = queuedCombo;
                queuedCombo = KoboldEntity.ATTACK_NONE;
                kobold.startAttack(combo, 15);
                generalCooldown = 25;
                return;
            } else {
                // Out of range, cancel continuation
                queuedCombo = KoboldEntity.ATTACK_NONE;
                generalCooldown = 15;
            }
        }

        // Move towards target
        kobold.getNavigation().moveTo(target, 1.25D);

        // Combat triggering logic
        if (generalCooldown <= 0) {
            // 1. Bite Check (Close range <= 1.8)
            if (distance <= 1.8 && biteCooldown <= 0) {
                kobold.startAttack(KoboldEntity.ATTACK_BITE, 25);
                biteCooldown = 90;
                generalCooldown = 28;
                return;
            }

            // 2. Spin Massacre Check (Medium range <= 3.2)
            if (distance <= 3.2 && massacreCooldown <= 0 && (target.getHealth() > 15.0f || kobold.getRandom().nextFloat() < 0.45f)) {
                kobold.startAttack(KoboldEntity.ATTACK_MASSACRE, 59); // Spinning smash
                massacreCooldown = 180;
                generalCooldown = 65;
                return;
            }

            // 3. Claw Combos (Close range <= 2.6)
            if (distance <= 2.6) {
                boolean useAttack1 = kobold.getRandom().nextBoolean();
                // The claw chains are 1 then 2, or 3 then 4.
                if (useAttack1) {
                    kobold.startAttack(KoboldEntity.ATTACK_1, 15);
                    queuedCombo = KoboldEntity.ATTACK_1_1; // Queue follow-up attack 2
                } else {
                    kobold.startAttack(KoboldEntity.ATTACK_2, 15);
                    queuedCombo = KoboldEntity.ATTACK_2_1; // Queue follow-up attack 4
                }
            }
        }
    }
}
