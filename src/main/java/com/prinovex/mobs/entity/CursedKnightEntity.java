/*
 * Server-side melee boss that picks one of three attacks, plays its animation at once, and applies
 * damage later when a countdown runs out. doHurtTarget chooses an attack through selectBestAttack,
 * sets attackTick, secondAttackTick and attackCooldown, and stores targetToHit. tick counts those
 * fields down, halts navigation while a hit is pending, and calls executeFirstHit or
 * executeSecondHit when a counter reaches zero. Any CursedMob is an ally: its damage to the knight
 * is ignored, and the knight never targets or hits it. At or below a quarter of max health the
 * knight shows rage particles and heals from the damage it deals.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.ai.FactionGroupCohesionGoal;
import com.prinovex.mobs.entity.ai.FactionPackStrollGoal;
import com.prinovex.mobs.entity.ai.FactionShareTargetGoal;
import com.prinovex.mobs.entity.ai.navigation.EryndorAStarNavigation;
import com.prinovex.mobs.entity.ai.threat.SmartThreatTargetGoal;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CursedKnightEntity extends BaseEryndorMob implements GeoEntity, CursedMob {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks left until the first hit lands; zero means no first hit is pending.
     */
    private int attackTick = 0;
    /**
     * Ticks left until the second hit lands; only attack_1 sets this above zero.
     */
    private int secondAttackTick = 0;
    /**
     * Counts down once per server tick; while positive, doHurtTarget starts no new attack and the
     * dash cannot fire.
     */
    private int attackCooldown = 0;
    /**
     * One-based: the selectBestAttack index plus one, so 1 is the slash, 2 the seismic strike and
     * 3 the thrust. It stays 0 until the first attack.
     */
    private int currentAttackType = 0; 
    private int dashCooldown = 0;
    /**
     * Target fixed when the attack starts; the delayed hits resolve against it rather than
     * getTarget(), and each hit path clears it.
     */
    private LivingEntity targetToHit = null;

    public CursedKnightEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // Pesos de rol para la amenaza y movimiento flanqueador
        this.getThreatManager().setRoleWeights(1.4f, 1.1f, 1.6f);

        // Flanking is switched on only when the navigation is the A* type; other navigators keep
        // their default movement.
        if (this.getNavigation() instanceof EryndorAStarNavigation aStarNav) {
            aStarNav.setFlanking(true, 2.2);
        }

        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.25D, false));
        // Keeps the knight near other CursedMob entities, and FactionShareTargetGoal lets them
        // share a target.
        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, CursedMob.class, 1.05D, 1.25D, 5.0D, 8.0D, 32.0D));
        this.goalSelector.addGoal(4, new FactionPackStrollGoal(this, 1.0D, CursedMob.class, 8.0D));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        
        // Selección de objetivo por amenaza
        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        
        // Compartir objetivo con otros malditos
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, CursedMob.class, 32.0D));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Base controller loops death, walk or idle through predicate.
        controllers.add(new AnimationController<>(this, "controller", 5, this::predicate));

        // Always returns STOP, so attack clips play only when doHurtTarget triggers them; on death
        // the controller is stopped to cut off a running attack clip.
        controllers.add(new AnimationController<>(this, "attackController", 5, state -> {
            if (this.isDeadOrDying()) {
                state.getController().stop();
            }
            return PlayState.STOP;
        })
        .triggerableAnim("attack_1", RawAnimation.begin().thenPlay("attack_1"))
        .triggerableAnim("attack_2", RawAnimation.begin().thenPlay("attack_2"))
        .triggerableAnim("attack_3", RawAnimation.begin().thenPlay("attack_3")));
    }

    private PlayState predicate(AnimationState<CursedKnightEntity> state) {
        if (this.isDeadOrDying()) {
            // Death is checked first so movement cannot override it; the held last frame stays
            // until tickDeath removes the entity.
            state.getController().setAnimation(RawAnimation.begin().thenPlayAndHold("death"));
            return PlayState.CONTINUE;
        }
        if (state.isMoving()) {
            state.getController().setAnimation(RawAnimation.begin().thenLoop("walk"));
            return PlayState.CONTINUE;
        }
        state.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
        return PlayState.CONTINUE;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall, fire and lava damage are refused entirely, before any other check.
        if (source.is(DamageTypes.FALL) || source.is(DamageTypes.IN_FIRE) ||
            source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA)) {
            return false;
        }
        
        Entity attacker = source.getEntity();
        // Damage from an allied CursedMob is dropped before super.hurt is reached.
        if (attacker instanceof CursedMob) return false;
        
        Entity direct = source.getDirectEntity();
        // Si es un proyectil de otro mob maldito, lo ignoramos
        if (direct instanceof Projectile projectile) {
            if (projectile.getOwner() instanceof CursedMob) {
                return false;
            }
        }

        // Retaliation below runs whether or not super.hurt accepted the damage.
        boolean result = super.hurt(source, amount);
        if (!this.level().isClientSide && source.getEntity() instanceof LivingEntity attackerEntity) {
            if (!(attackerEntity instanceof CursedMob)) {
                this.hurtTime = 0;
                if (this.attackCooldown > 0) {
                    // Each hit cuts the cooldown by 15 ticks. For example, 30 drops to 15 with no
                    // counter, while 10 drops to 0 and the next check starts an attack on the
                    // attacker at once.
                    this.attackCooldown = Math.max(0, this.attackCooldown - 15);
                }
                if (this.attackCooldown <= 0) {
                    this.doHurtTarget(attackerEntity);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Allies are the normal team allies plus every CursedMob.
        if (super.isAlliedTo(other)) return true;
        return other instanceof CursedMob;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        if (target instanceof CursedMob) {
            return false;
        }
        return super.canAttack(target);
    }

    /**
     * Used only by the random branch of selectBestAttack to stop long streaks of one attack.
     */
    private int lastAttackType = 0;
    private int sameAttackCount = 0;

    /**
     * Deals no damage itself; it only starts a timed attack. It returns true even when the
     * cooldown blocks a new attack or the target is not living. Timings: attack_1 hits after 17
     * and 27 ticks with a 35-tick cooldown, attack_2 after 35 ticks with 40, attack_3 after 12
     * ticks with 25.
     */
    public boolean doHurtTarget(Entity target) {
        if (target instanceof CursedMob) {
            return false;
        }
        if (this.attackCooldown <= 0 && target instanceof LivingEntity livingTarget) {
            int selectedAttack = selectBestAttack(livingTarget);
            this.currentAttackType = selectedAttack + 1;

            String animName;
            if (selectedAttack == 0) {
                animName = "attack_1";
                this.attackTick = 17;
                this.secondAttackTick = 27;
                this.attackCooldown = 35;
            } else if (selectedAttack == 1) {
                animName = "attack_2";
                this.attackTick = 35;
                this.secondAttackTick = 0;
                this.attackCooldown = 40;
            } else {
                animName = "attack_3";
                this.attackTick = 12;
                this.secondAttackTick = 0;
                this.attackCooldown = 25;
            }

            this.triggerAnim("attackController", animName);
            this.targetToHit = livingTarget;
        }
        return true;
    }

    /**
     * Checks run in order and the first match wins. The early returns skip the lastAttackType
     * bookkeeping, so only random picks count toward streaks.
     */
    private int selectBestAttack(LivingEntity target) {
        // 1. Jugador bloqueando con escudo: usar Slash 1
        if (target instanceof Player player && player.isBlocking()) {
            return 0;
        }

        // Distance is measured once and reused by the range checks below.
        double dist = this.distanceTo(target);

        // 2. Control de Multitudes (Crowd Control): Ataque de Rompimiento
        List<LivingEntity> nearbyEnemies = this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(3.5), e -> e != this && e.isAlive() && !(e instanceof CursedMob));
        
        // Either two or more non-cursed living entities within 3.5 blocks of the hitbox, or a
        // target closer than 2.2, gives a 25% chance of the seismic strike.
        if (nearbyEnemies.size() >= 2 || dist < 2.2) {
            if (this.random.nextFloat() < 0.25f) {
                return 1; // Ataque de Rompimiento (Seismic Break)
            }
        }

        // 3. A media distancia se prefiere la estocada para cerrar distancias
        if (dist > 3.0 && dist <= 4.5 && random.nextFloat() < 0.8f) {
            return 2;
        }

        // Selección aleatoria, con menos peso para el ataque sísmico
        int attackChoice = this.random.nextInt(3);

        // A roll of 1 is kept only 30% of the time, otherwise replaced by 0 or 2. The seismic
        // strike therefore ends up at about 10% here, with 45% each for the other two.
        if (attackChoice == 1 && this.random.nextFloat() > 0.3f) {
            attackChoice = this.random.nextBoolean() ? 0 : 2;
        }

        // Evitar spamear el mismo ataque consecutivamente
        if (attackChoice == this.lastAttackType) {
            this.sameAttackCount++;
            if (this.sameAttackCount >= 2) {
                // The second repeat in a row shifts the pick to the next index, for example 2
                // becomes 0. The shifted pick can be the seismic strike regardless of its lower
                // weight.
                attackChoice = (attackChoice + 1) % 3;
                this.sameAttackCount = 0;
            }
        } else {
            this.sameAttackCount = 0;
        }

        this.lastAttackType = attackChoice;
        return attackChoice;
    }

    private void applyOmnivamp(float damageDealt) {
        // Works only at or below 25% of max health. With 200 max health the threshold is 50, and
        // 20 damage dealt heals 3.
        if (this.getHealth() <= this.getMaxHealth() * 0.25f && this.isAlive()) {
            // Callers pass the configured damage, not the amount the target actually lost.
            float lifestealAmount = damageDealt * 0.15f; // 15% Omnivamp
            this.heal(lifestealAmount);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.HEART,
                        this.getX(), this.getY() + 1.5, this.getZ(), 3, 0.2, 0.3, 0.2, 0.1);
                serverLevel.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                        this.getX(), this.getY() + 1.0, this.getZ(), 2, 0.1, 0.1, 0.1, 0.1);
            }
        }
    }

    /**
     * Draws 24 crit particles, one every 15 degrees, on a ring whose radius matches the reach
     * check of the hit that calls it.
     */
    private void spawnHitboxParticles(double radius) {
        if (this.level() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 360; i += 15) {
                double x = this.getX() + radius * Math.cos(Math.toRadians(i));
                double z = this.getZ() + radius * Math.sin(Math.toRadians(i));
                serverLevel.sendParticles(ParticleTypes.CRIT,
                        x, this.getY() + 1.0, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // All combat logic runs on the server only.
        if (!this.level().isClientSide) {
            this.hurtTime = 0;

            // Estado de enfurecimiento en el cuarto inferior de vida (<= 25%)
            if (this.getHealth() <= this.getMaxHealth() * 0.25f) {
                // Rage particles appear only every fifth tick.
                if (this.tickCount % 5 == 0 && this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                        this.getX(), this.getY() + 1.2, this.getZ(), 2, 0.4, 0.6, 0.4, 0.05);
                    serverLevel.sendParticles(ParticleTypes.FLAME,
                        this.getX(), this.getY() + 0.5, this.getZ(), 2, 0.3, 0.5, 0.3, 0.02);
                }
            }

            if (this.dashCooldown > 0) this.dashCooldown--;

            LivingEntity target = this.getTarget();
            // The dash needs no attack cooldown, a ready dash, and a live target strictly between
            // 6 and 18 blocks away.
            if (target != null && target.isAlive() && this.attackCooldown <= 0 && this.dashCooldown <= 0) {
                double dist = this.distanceTo(target);
                if (dist > 6.0 && dist < 18.0) {
                    // The direction is normalized in 3D, so a height difference shrinks the
                    // horizontal push below 1.3. The fixed 0.4 vertical value makes a small hop.
                    Vec3 dir = target.position().subtract(this.position()).normalize().scale(1.3);
                    this.setDeltaMovement(dir.x, 0.4, dir.z);
                    this.hasImpulse = true;
                    // 100 ticks must pass before the next dash.
                    this.dashCooldown = 100;
                    if (this.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.POOF,
                                this.getX(), this.getY() + 0.5, this.getZ(), 15, 0.3, 0.3, 0.3, 0.1);
                    }
                }
            }

            if (attackTick > 0 || secondAttackTick > 0) {
                // Navigation is stopped every tick while a hit is pending, so the knight stands
                // still through the windup.
                this.getNavigation().stop();
            }

            if (this.attackCooldown > 0) {
                this.attackCooldown--;
                // Durante la estocada, avanza hacia el objetivo
                if (this.currentAttackType == 3 && this.attackTick > 0 && targetToHit != null && targetToHit.isAlive()) {
                    Vec3 dir = targetToHit.position().subtract(this.position()).normalize().scale(0.35);
                    this.setDeltaMovement(dir.x, this.getDeltaMovement().y, dir.z);
                    this.hasImpulse = true;
                }
            }

            if (attackTick > 0) {
                attackTick--;
                // The hit fires only on the step from 1 to 0, so each pending hit runs once.
                if (attackTick == 0 && targetToHit != null) {
                    executeFirstHit();
                }
            }

            if (secondAttackTick > 0) {
                secondAttackTick--;
                if (secondAttackTick == 0 && targetToHit != null) {
                    executeSecondHit();
                }
            }
        }
    }

    /**
     * Dispatches on currentAttackType. The slash keeps targetToHit for its second hit; the other
     * two attacks clear it.
     */
    private void executeFirstHit() {
        if (targetToHit instanceof CursedMob) {
            targetToHit = null;
            return;
        }
        if (this.currentAttackType == 1) { // Slash 1
            spawnHitboxParticles(3.0);
            // The slash lands only within 3.0 blocks at the moment the countdown ends; being out
            // of range means a miss.
            if (this.isAlive() && targetToHit != null && targetToHit.isAlive() && this.distanceTo(targetToHit) <= 3.0) {
                float slash1Dmg = (float) ServerConfig.getCursedKnightSlash1Damage();
                if (targetToHit.hurt(this.damageSources().mobAttack(this), slash1Dmg)) {
                    // Slowness at amplifier 1 for 60 ticks is applied only if the damage went
                    // through.
                    targetToHit.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                    applyOmnivamp(slash1Dmg);
                }
            }
        } else if (this.currentAttackType == 2) { // Impacto Sísmico
            if (this.isAlive()) {
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                            this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                            this.getX(), this.getY() + 0.5, this.getZ(), 30, 2.0, 0.5, 2.0, 0.1);
                }

                // The seismic strike hits every non-cursed living entity within 5 blocks of the
                // hitbox, not just the stored target.
                List<LivingEntity> nearby = this.level().getEntitiesOfClass(LivingEntity.class,
                        this.getBoundingBox().inflate(5.0), e -> e != this && e.isAlive() && !(e instanceof CursedMob));

                float totalDamageDealt = 0;
                float seismicDmg = (float) ServerConfig.getCursedKnightSeismicDamage();
                for (LivingEntity entity : nearby) {
                    if (entity.hurt(this.damageSources().mobAttack(this), seismicDmg)) {
                        totalDamageDealt += seismicDmg;
                    }
                    // The upward knock of 0.85 applies even when hurt returns false.
                    entity.setDeltaMovement(entity.getDeltaMovement().add(0, 0.85, 0));
                    entity.hasImpulse = true;
                }
                // Only successful hits count toward healing. For example, two of three entities
                // damaged gives twice the configured damage.
                applyOmnivamp(totalDamageDealt);
            }
            targetToHit = null;
        } else if (this.currentAttackType == 3) { // Estocada (daño mágico + Wither)
            spawnHitboxParticles(3.2);
            if (this.isAlive() && targetToHit != null && targetToHit.isAlive() && this.distanceTo(targetToHit) <= 3.2) {
                float thrustDmg = (float) ServerConfig.getCursedKnightThrustDamage();
                // The thrust uses a magic damage source instead of a mob attack.
                if (targetToHit.hurt(this.damageSources().magic(), thrustDmg)) {
                    applyOmnivamp(thrustDmg);
                }
                // Wither is applied whenever the target is in range, even if the damage was
                // refused.
                targetToHit.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0));
            }
            targetToHit = null;
        }
    }

    private void executeSecondHit() {
        if (targetToHit instanceof CursedMob) {
            targetToHit = null;
            return;
        }
        // Segundo golpe de Slash 1: bloqueo de escudo y debilidad
        if (this.currentAttackType == 1) {
            if (this.isAlive() && targetToHit != null && targetToHit.isAlive()) {
                spawnHitboxParticles(3.0);
                if (this.distanceTo(targetToHit) <= 3.0) {
                    // Resets the target's invulnerability timer so the hurt call right after it is
                    // not blocked by the first slash, which landed 10 ticks earlier.
                    targetToHit.invulnerableTime = 0;
                    float slash2Dmg = (float) ServerConfig.getCursedKnightSlash2Damage();

                    if (targetToHit.hurt(this.damageSources().mobAttack(this), slash2Dmg)) {
                        applyOmnivamp(slash2Dmg);
                        // Si el objetivo es un jugador, se le bloquean los escudos
                        if (targetToHit instanceof Player player) {
                            // 5 segundos (100 ticks) de cooldown de escudo
                            player.getCooldowns().addCooldown(Items.SHIELD, 100);
                        }
                        targetToHit.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1));
                    }
                }
            }
        }
        // Cleared for every attack type, which ends the slash sequence.
        targetToHit = null;
    }

    @Override
    protected void tickDeath() {
        // Replaces the default death handling. Removal waits 135 ticks so the held death animation
        // can play, and happens only on the server.
        this.deathTime++;
        if (this.deathTime >= 135 && !this.level().isClientSide) {
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
