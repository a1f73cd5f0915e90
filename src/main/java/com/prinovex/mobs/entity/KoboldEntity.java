/*
 * Runs a melee mob whose current attack is one synced integer that drives both the server's hit
 * timing and the client's GeckoLib animations. On the server, tick() advances a per-attack frame
 * counter. handleAttackFrame lands damage, lunges and status effects on fixed frames, and
 * stopAttack clears the state once the duration set by startAttack is reached. The animation
 * predicates read the same synced value to choose a clip, and a separate controller plays a flinch
 * when damage lands. hurt, isAlliedTo and canAttack together keep the mob from harming or being
 * harmed by any KoboldMob, and the body is removed 18 ticks after death.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.ai.FactionGroupCohesionGoal;
import com.prinovex.mobs.entity.ai.FactionPackStrollGoal;
import com.prinovex.mobs.entity.ai.FactionShareTargetGoal;
import com.prinovex.mobs.entity.ai.KoboldAttackGoal;
import com.prinovex.mobs.entity.ai.threat.SmartThreatTargetGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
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

public class KoboldEntity extends BaseEryndorMob implements GeoEntity, KoboldMob {
    /**
     * Per-instance animation state that GeckoLib reads back through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Codes stored in ATTACK_STATE, where zero means no attack is running; attackPredicate maps
     * each non-zero code to a clip and handleAttackFrame maps it to its hit frames.
     */
    public static final int ATTACK_NONE = 0;
    public static final int ATTACK_1 = 1;
    public static final int ATTACK_1_1 = 2;
    public static final int ATTACK_2 = 3;
    public static final int ATTACK_2_1 = 4;
    public static final int ATTACK_MASSACRE = 5;
    public static final int ATTACK_BITE = 6;

    /**
     * Synced so that clients, which never run the attack timer in tick(), can still choose the
     * matching attack animation.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE =
            SynchedEntityData.defineId(KoboldEntity.class, EntityDataSerializers.INT);

    /**
     * Server-only frame counter for the running attack, reset to zero by both startAttack and
     * stopAttack.
     */
    private int attackProgress = 0;
    /**
     * Frame at which tick() ends the attack; it is set only through startAttack.
     */
    private int attackDuration = 0;
    private boolean comboTriggered = false;

    public KoboldEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Registered with ATTACK_NONE so a freshly spawned entity starts with no attack.
        builder.define(ATTACK_STATE, ATTACK_NONE);
    }

    public int getAttackState() {
        return this.entityData.get(ATTACK_STATE);
    }

    public void setAttackState(int state) {
        this.entityData.set(ATTACK_STATE, state);
    }

    public boolean isAttacking() {
        return getAttackState() != ATTACK_NONE;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 55.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.32D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2D);
    }

    @Override
    protected void registerGoals() {
        this.getThreatManager().setRoleWeights(1.3f, 1.2f, 1.4f);
        // Lower numbers win when goals compete, so floating comes first and the attack goal
        // outranks the pack cohesion and stroll goals.
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new KoboldAttackGoal(this));
        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, KoboldMob.class, 1.05, 1.25, 4.0D, 7.0D, 24.0D));
        this.goalSelector.addGoal(4, new FactionPackStrollGoal(this, 0.9D, KoboldMob.class, 6.0D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Target choice from the threat goal comes before target sharing with nearby KoboldMob
        // allies.
        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, KoboldMob.class, 24.0D));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controllers animate independently, so a triggered hurt clip can overlap walking or
        // an attack; the numbers are transition lengths in ticks.
        controllers.add(new AnimationController<>(this, "movementController", 5, this::movementPredicate));
        controllers.add(new AnimationController<>(this, "attackController", 3, this::attackPredicate));
        // The predicate always returns STOP, so this controller plays only when tick() triggers
        // "hurt".
        controllers.add(new AnimationController<>(this, "hitController", 3, state -> PlayState.STOP)
                .triggerableAnim("hurt", RawAnimation.begin().thenPlay("hurt1")));
    }

    private PlayState movementPredicate(AnimationState<KoboldEntity> state) {
        // Death is checked first so a dying mob that is still sliding shows the held death pose
        // instead of walking.
        if (this.isDeadOrDying()) {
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

    private PlayState attackPredicate(AnimationState<KoboldEntity> state) {
        switch (getAttackState()) {
            case ATTACK_1 -> { state.getController().setAnimation(RawAnimation.begin().thenPlay("attack1")); return PlayState.CONTINUE; }
            case ATTACK_1_1 -> { state.getController().setAnimation(RawAnimation.begin().thenPlay("attack1_1")); return PlayState.CONTINUE; }
            case ATTACK_2 -> { state.getController().setAnimation(RawAnimation.begin().thenPlay("attack2")); return PlayState.CONTINUE; }
            case ATTACK_2_1 -> { state.getController().setAnimation(RawAnimation.begin().thenPlay("attack2_1")); return PlayState.CONTINUE; }
            case ATTACK_MASSACRE -> { state.getController().setAnimation(RawAnimation.begin().thenPlay("massacre")); return PlayState.CONTINUE; }
            case ATTACK_BITE -> { state.getController().setAnimation(RawAnimation.begin().thenPlay("bite")); return PlayState.CONTINUE; }
            // Stopping the controller when the state returns to ATTACK_NONE cuts off any attack
            // clip still playing.
            default -> { state.getController().stop(); return PlayState.STOP; }
        }
    }

    /**
     * Starts an attack from frame zero. durationTicks must cover the last hit frame of the chosen
     * attack: massacre needs at least 43, or its finisher never fires, because tick() stops the
     * attack once the counter reaches the duration.
     */
    public void startAttack(int attackType, int durationTicks) {
        setAttackState(attackType);
        this.attackProgress = 0;
        this.attackDuration = durationTicks;
        this.comboTriggered = false;
    }

    @Override
    public void tick() {
        super.tick();
        // Attack logic runs only on the server, and clients learn the state through ATTACK_STATE.
        if (!this.level().isClientSide) {
            // hurtTime is set to hurtDuration when damage lands and then counts down, already
            // once in the base tick before this check, so this fires once per hit.
            if (this.hurtTime > 0 && this.hurtTime == this.hurtDuration - 1) {
                triggerAnim("hitController", "hurt");
            }

            if (isAttacking()) {
                // The counter is incremented before the frame is handled, so the first handled
                // frame is 1. The hit checks use ==, so each one fires exactly once.
                this.attackProgress++;
                handleAttackFrame(getAttackState(), this.attackProgress);
                // The stop check comes after the frame is handled, so a hit on the final frame
                // still lands; for example, ATTACK_1 with duration 7 hits and then ends on the
                // same tick.
                if (this.attackProgress >= attackDuration) {
                    stopAttack();
                }
            }
        }
    }

    private void handleAttackFrame(int attackType, int tick) {
        // The target may be null or dead; turning toward it is skipped then, and applyHit rejects
        // it on its own.
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            this.getLookControl().setLookAt(target, 40.0F, 40.0F);
        }

        switch (attackType) {
            case ATTACK_1 -> {
                // Single-swing attacks hit on frame 7. The base swings reach 2.6 or 2.8 blocks,
                // and the combo follow-ups use crit particles.
                if (tick == 7) applyHit(target, (float) ServerConfig.getKoboldAttack1Damage(), 2.6D, false, SoundEvents.PLAYER_ATTACK_SWEEP);
            }
            case ATTACK_1_1 -> {
                if (tick == 7) applyHit(target, (float) ServerConfig.getKoboldAttack1ComboDamage(), 2.6D, true, SoundEvents.PLAYER_ATTACK_CRIT);
            }
            case ATTACK_2 -> {
                if (tick == 7) applyHit(target, (float) ServerConfig.getKoboldAttack2Damage(), 2.8D, false, SoundEvents.PLAYER_ATTACK_SWEEP);
            }
            case ATTACK_2_1 -> {
                if (tick == 7) applyHit(target, (float) ServerConfig.getKoboldAttack2ComboDamage(), 2.8D, true, SoundEvents.PLAYER_ATTACK_STRONG);
            }
            case ATTACK_MASSACRE -> {
                // Three lunging slashes at frames 18, 25 and 33 scale the configured hit damage by
                // 0.9, 1.0 and 1.1. A configured 8 gives 7.2, 8 and 8.8.
                if (tick == 18) {
                    lungeForward(0.35D);
                    applyHit(target, (float) (ServerConfig.getKoboldMassacreHitDamage() * 0.9f), 3.0D, false, SoundEvents.PLAYER_ATTACK_SWEEP);
                }
                if (tick == 25) {
                    lungeForward(0.35D);
                    applyHit(target, (float) (ServerConfig.getKoboldMassacreHitDamage()), 3.0D, false, SoundEvents.PLAYER_ATTACK_SWEEP);
                }
                if (tick == 33) {
                    lungeForward(0.35D);
                    applyHit(target, (float) (ServerConfig.getKoboldMassacreHitDamage() * 1.1f), 3.0D, false, SoundEvents.PLAYER_ATTACK_SWEEP);
                }
                if (tick == 43) {
                    lungeForward(0.5D);
                    boolean hit = applyHit(target, (float) ServerConfig.getKoboldMassacreFinisherDamage(), 3.2D, true, SoundEvents.PLAYER_ATTACK_CRIT);
                    // Wither II for 80 ticks and Slowness II for 60 ticks are applied only when
                    // the finisher actually dealt damage.
                    if (hit && target != null) {
                        target.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1));
                        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                    }
                }
            }
            case ATTACK_BITE -> {
                if (tick == 16) {
                    boolean hit = applyHit(target, (float) ServerConfig.getKoboldBiteDamage(), 1.8D, false, SoundEvents.FOX_BITE);
                    if (hit && target != null) {
                        target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
                        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
                    }
                }
            }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage from any KoboldMob is refused, whether it comes directly or from an arrow that a
        // KoboldMob owns.
        if (source.getEntity() instanceof KoboldMob) return false;
        if (source.getDirectEntity() instanceof Arrow arrow && arrow.getOwner() instanceof KoboldMob) return false;
        return super.hurt(source, amount);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (super.isAlliedTo(other)) return true;
        // Any KoboldMob counts as an ally, in addition to whatever the base class already allies
        // with.
        return other instanceof KoboldMob;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // This keeps targeting from ever picking a fellow KoboldMob, matching the refusal in
        // hurt().
        if (target instanceof KoboldMob) return false;
        return super.canAttack(target);
    }

    /**
     * Returns true only when target.hurt accepted the damage, which is the signal callers use to
     * add effects. Reach is measured with distanceTo, so a target at 2.7 blocks misses a 2.6
     * swing.
     */
    private boolean applyHit(LivingEntity target, float damage, double maxReach, boolean isCrit, SoundEvent sound) {
        if (target == null || !target.isAlive() || target instanceof KoboldMob) return false;

        double distance = this.distanceTo(target);
        if (distance > maxReach) return false;

        boolean hurt = target.hurt(this.damageSources().mobAttack(this), damage);
        if (hurt) {
            // The pitch is randomised between 1.1 and 1.3.
            this.playSound(sound, 1.0F, 1.1F + (this.random.nextFloat() * 0.2F));
            if (this.level() instanceof ServerLevel serverLevel) {
                double px = target.getX();
                // Particles spawn at the target's mid-height, and only a ServerLevel can broadcast
                // them.
                double py = target.getY() + target.getBbHeight() * 0.5D;
                double pz = target.getZ();
                serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                if (isCrit) {
                    serverLevel.sendParticles(ParticleTypes.CRIT, px, py, pz, 12, 0.2D, 0.2D, 0.2D, 0.15D);
                }
            }
        }
        return hurt;
    }

    private void lungeForward(double speed) {
        Vec3 look = this.getLookAngle();
        // Replaces horizontal velocity with the look direction times speed and keeps the vertical
        // velocity. hasImpulse marks the changed motion for the engine to apply.
        this.setDeltaMovement(look.x * speed, this.getDeltaMovement().y, look.z * speed);
        this.hasImpulse = true;
    }

    public void stopAttack() {
        setAttackState(ATTACK_NONE);
        this.attackProgress = 0;
        this.attackDuration = 0;
    }

    @Override
    protected void tickDeath() {
        // Replaces the base death handling: deathTime counts up on both sides, but only the server
        // removes the entity once it reaches 18.
        this.deathTime++;
        if (this.deathTime >= 18 && !this.level().isClientSide) {
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
