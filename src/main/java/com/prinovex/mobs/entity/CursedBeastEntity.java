/*
 * Runs a large cursed boss mob whose melee is a timed attack system rather than direct hits. When
 * the melee goal lands a hit, doHurtTarget picks an attack in selectAndLaunchAttack and records it
 * through launchAttack as a type, a wind-up timer and a captured target. tick() counts the timers
 * down on the server and calls executeAttackImpact when they reach zero, where each type deals its
 * own single-target or area damage. hurt() filters damage and can start a disengage jump, tick()
 * also starts long-range leaps and a one-time enrage roar, and handleGraspTick carries a grabbed
 * victim until it is slammed. All of these paths share the cooldown, timer and grab fields, and
 * GeckoLib animations are triggered by name to match each attack.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.ai.FactionGroupCohesionGoal;
import com.prinovex.mobs.entity.ai.FactionShareTargetGoal;
import com.prinovex.mobs.entity.ai.navigation.EryndorAStarNavigation;
import com.prinovex.mobs.entity.ai.threat.SmartThreatTargetGoal;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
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

public class CursedBeastEntity extends BaseEryndorMob implements GeoEntity, CursedMob {
    /**
     * GeckoLib instance cache created once per entity and handed back by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Attack ids stored in currentAttackType and lastAttackType, and dispatched by the switch in
     * executeAttackImpact. ATK_NONE and ATK_SCREAM_ROAR have no case there, so an impact firing
     * under either type does nothing; the roar deals its damage at once in triggerBerserkRoar.
     */
    public static final int ATK_NONE = 0;
    public static final int ATK_BASIC_1 = 1;      // Rampage 1
    public static final int ATK_BASIC_2 = 2;      // Rampage 2
    public static final int ATK_BASIC_1_JUMP = 3; // Rampage 1 Jump
    public static final int ATK_JUMP_ENGAGE = 4;  // Long Jump Engage
    public static final int ATK_JUMP2_DISENGAGE = 5; // Jump 2 Disengage Shockwave
    public static final int ATK_PUNCH_HEAVY = 6;  // Quake Slam
    public static final int ATK_PUNCH2_JAB = 7;   // Quick Jab
    public static final int ATK_PUNCH3_COMBO = 8; // Heavy Swing Combo
    public static final int ATK_GRASP = 9;        // Hostage Grasp & Slam
    public static final int ATK_FRENZY = 10;      // AoE Frenzy
    public static final int ATK_SCREAM_ROAR = 11; // Berserk Terror Roar
    public static final int ATK_SCREAM2_INTIMIDATION = 12; // Terror AoE Shock
    public static final int ATK_BURST_NOVA = 13;  // Nova AoE

    /**
     * attackTick is the wind-up left before the main impact, and multiHitTick the same for a
     * second impact. attackCooldown gates doHurtTarget from choosing a new attack. skillCooldown
     * gates the special moves; because it starts at 60, grasp, enrage attacks, the scream, the
     * long jump and the disengage jump stay locked for the first 60 server ticks.
     */
    private int attackTick = 0;
    private int multiHitTick = 0;
    private int attackCooldown = 0;
    private int skillCooldown = 60;
    /**
     * targetToHit is captured when an attack launches, so the impact checks that entity and not
     * whatever the current target is by then.
     */
    private int currentAttackType = ATK_NONE;
    private LivingEntity targetToHit = null;

    /**
     * Feeds the repetition guard in launchAttack. Moves set directly, such as the disengage jump
     * and the roar, never update these.
     */
    private int lastAttackType = ATK_NONE;
    private int consecutiveSameAttacks = 0;

    /**
     * grabbedEntity is non-null only while a victim is being held, and grabTicks counts the ticks
     * of that hold. enrageTriggered makes the low-health roar fire once.
     */
    private LivingEntity grabbedEntity = null;
    private int grabTicks = 0;
    private boolean enrageTriggered = false;

    public CursedBeastEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts from the vanilla monster defaults. A KNOCKBACK_RESISTANCE of 1.0 is the attribute's
     * maximum and fully cancels knockback on this mob.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 350.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.ARMOR, 14.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.getThreatManager().setRoleWeights(1.6f, 1.2f, 1.8f);
        
        // Only the custom A* navigator is configured here; any other navigator is left as it is.
        if (this.getNavigation() instanceof EryndorAStarNavigation aStarNav) {
            aStarNav.setFlanking(false, 1.0);
        }

        // Lower numbers win in the goal selector. The melee goal's hits reach doHurtTarget, which
        // feeds the attack system instead of dealing damage directly.
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false));
        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, CursedMob.class, 1.0, 1.2, 6.0, 10.0, 32.0));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.85));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));

        // Threat-based targeting comes first, and sharing targets with nearby CursedMob allies
        // within 40 blocks is the fallback.
        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, CursedMob.class, 40.0));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both controllers blend over 5 ticks. The movement controller always runs through
        // movementPredicate.
        controllers.add(new AnimationController<>(this, "movementController", 5, this::movementPredicate));
        // This predicate always returns STOP, so the controller plays only animations triggered by
        // name. Once the mob is dying it is also stopped outright, which cuts off any triggered
        // attack animation. The registered names must match the animName strings passed to
        // triggerAnim.
        controllers.add(new AnimationController<>(this, "attackController", 5, state -> {
            if (this.isDeadOrDying()) {
                state.getController().stop();
            }
            return PlayState.STOP;
        })
        .triggerableAnim("basic_attack1", RawAnimation.begin().thenPlay("basic_attack1"))
        .triggerableAnim("basic_attack2", RawAnimation.begin().thenPlay("basic_attack2"))
        .triggerableAnim("basic_attack1_jump", RawAnimation.begin().thenPlay("basic_attack1_jump"))
        .triggerableAnim("jump", RawAnimation.begin().thenPlay("jump"))
        .triggerableAnim("jump2", RawAnimation.begin().thenPlay("jump2"))
        .triggerableAnim("punch", RawAnimation.begin().thenPlay("punch"))
        .triggerableAnim("punch2", RawAnimation.begin().thenPlay("punch2"))
        .triggerableAnim("punch3", RawAnimation.begin().thenPlay("punch3"))
        .triggerableAnim("frenzy", RawAnimation.begin().thenPlay("frenzy"))
        .triggerableAnim("scream", RawAnimation.begin().thenPlay("scream"))
        .triggerableAnim("scream2", RawAnimation.begin().thenPlay("scream2"))
        .triggerableAnim("burst", RawAnimation.begin().thenPlay("burst"))
        .triggerableAnim("grasp", RawAnimation.begin().thenPlay("grasp")));
    }

    /**
     * Checks in priority order: death is held on its last frame, then walk loops while moving, and
     * idle loops otherwise.
     */
    private PlayState movementPredicate(AnimationState<CursedBeastEntity> state) {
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

    /**
     * Fall, fire and lava damage are ignored completely. Damage whose source entity is a
     * CursedMob, or whose projectile is owned by one, is rejected with false. Later, the reaction
     * to a living non-cursed attacker runs even when super.hurt returned false, such as during
     * invulnerability frames.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.is(DamageTypes.FALL) || 
            source.is(DamageTypes.IN_FIRE) || 
            source.is(DamageTypes.ON_FIRE) || 
            source.is(DamageTypes.LAVA)) {
            return false;
        }

        Entity attacker = source.getEntity();
        if (attacker instanceof CursedMob) {
            return false;
        }
        Entity direct = source.getDirectEntity();
        if (direct instanceof Projectile proj && proj.getOwner() instanceof CursedMob) {
            return false;
        }

        boolean result = super.hurt(source, amount);

        if (!this.level().isClientSide && attacker instanceof LivingEntity livingAttacker && !(livingAttacker instanceof CursedMob)) {
            // Clears the hurt counter right after super.hurt, the same way tick() does on every
            // server tick.
            this.hurtTime = 0;

            // Each hit taken shortens the current attack cooldown by 12 ticks, clamped at 0. For
            // example, 30 drops to 18, and 8 drops to 0.
            if (this.attackCooldown > 0) {
                this.attackCooldown = Math.max(0, this.attackCooldown - 12);
            }

            // The disengage jump needs every timer idle and no victim held. It then rolls a 25%
            // chance and fires only if the attacker is within 3.5 blocks.
            if (this.attackCooldown <= 0 && this.skillCooldown <= 0 && this.grabbedEntity == null && this.attackTick <= 0) {
                if (this.random.nextFloat() < 0.25f && this.distanceTo(livingAttacker) < 3.5) {
                    performDisengageJump(livingAttacker);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Any CursedMob counts as an ally, on top of whatever the parent class already treats as
        // allied.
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
     * Returns true even though no damage is dealt here; the damage comes later from
     * executeAttackImpact. While attackCooldown is above 0 the call does nothing, yet it still
     * reports true. Cursed targets are refused with false.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        if (target instanceof CursedMob) {
            return false;
        }
        if (this.attackCooldown <= 0 && target instanceof LivingEntity livingTarget) {
            selectAndLaunchAttack(livingTarget);
        }
        return true;
    }

    /**
     * Checks run in a fixed order and the first one that passes wins, so each random roll is made
     * only after every earlier check has failed. Enrage means health is at or below 40% of max,
     * which is 140 or less with the default 350. For example, at distance 2 with skills ready and
     * not enraged: grasp fires on a 32% roll, otherwise the scream fires on a 35% roll if two or
     * more enemies are near, otherwise a punch fires on a 40% roll, and otherwise a basic attack
     * is chosen 50/50.
     */
    private void selectAndLaunchAttack(LivingEntity target) {
        double dist = this.distanceTo(target);
        boolean isEnraged = this.getHealth() <= this.getMaxHealth() * 0.40f;

        // 1. Grasp Hostage (Grasp & Slam)
        if (this.skillCooldown <= 0 && dist <= 3.2 && this.grabbedEntity == null && this.random.nextFloat() < 0.32f) {
            launchAttack(ATK_GRASP, "grasp", 30, 75, 180, target);
            return;
        }

        // 2. Enrage Frenzy & Burst
        if (isEnraged && this.skillCooldown <= 0 && this.random.nextFloat() < 0.55f) {
            if (this.random.nextBoolean()) {
                launchAttack(ATK_FRENZY, "frenzy", 25, 80, 140, target);
                // Set after launchAttack: a second frenzy hit fires 20 ticks after the first (45
                // against 25), unless launchAttack swapped the frenzy for a basic attack.
                if (this.currentAttackType == ATK_FRENZY) this.multiHitTick = 45;
            } else {
                launchAttack(ATK_BURST_NOVA, "burst", 38, 85, 160, target);
            }
            return;
        }

        // 3. Leaping Basic Attack
        if (dist > 3.5 && dist <= 7.5 && this.random.nextFloat() < 0.45f) {
            Vec3 jumpDir = target.position().subtract(this.position()).normalize().scale(1.1);
            this.setDeltaMovement(jumpDir.x, 0.42, jumpDir.z);
            this.hasImpulse = true;
            launchAttack(ATK_BASIC_1_JUMP, "basic_attack1_jump", 16, 40, this.skillCooldown, target);
            return;
        }

        // 4. AoE Intimidation Scream
        List<LivingEntity> nearbyEnemies = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(5.0), 
                e -> e != this && !(e instanceof CursedMob) && e.isAlive());
        if (nearbyEnemies.size() >= 2 && this.skillCooldown <= 0 && this.random.nextFloat() < 0.35f) {
            launchAttack(ATK_SCREAM2_INTIMIDATION, "scream2", 25, 60, 160, target);
            return;
        }

        // 5. Heavy Punch/Jab Combos
        if (dist <= 4.2 && this.random.nextFloat() < 0.4f) {
            int punchVariant = this.random.nextInt(3);
            if (punchVariant == 0) {
                launchAttack(ATK_PUNCH_HEAVY, "punch", 35, 55, this.skillCooldown, target);
            } else if (punchVariant == 1) {
                launchAttack(ATK_PUNCH2_JAB, "punch2", 16, 28, this.skillCooldown, target);
            } else {
                launchAttack(ATK_PUNCH3_COMBO, "punch3", 22, 65, this.skillCooldown, target);
                // Second combo hit fires 20 ticks after the first (42 against 22), unless
                // launchAttack swapped the combo for a basic attack.
                if (this.currentAttackType == ATK_PUNCH3_COMBO) this.multiHitTick = 42;
            }
            return;
        }

        // 6. Random Basic Attacks
        if (this.random.nextBoolean()) {
            launchAttack(ATK_BASIC_1, "basic_attack1", 12, 30, this.skillCooldown, target);
        } else {
            launchAttack(ATK_BASIC_2, "basic_attack2", 14, 35, this.skillCooldown, target);
        }
    }

    /**
     * Blocks a third identical attack in a row. The first repeat raises the counter to 1 and is
     * allowed. The second repeat reaches 2, and the attack is swapped: BASIC_1 becomes BASIC_2,
     * and any other type becomes BASIC_1, with a 12-tick delay and a 32-tick cooldown. skillCd is
     * not replaced, so a swapped grasp still spends 180 ticks of skill cooldown. Any velocity a
     * caller set beforehand also stays.
     */
    private void launchAttack(int type, String animName, int tickDelay, int cooldown, int skillCd, LivingEntity target) {
        if (type == this.lastAttackType) {
            this.consecutiveSameAttacks++;
            if (this.consecutiveSameAttacks >= 2) {
                type = (type == ATK_BASIC_1) ? ATK_BASIC_2 : ATK_BASIC_1;
                animName = (type == ATK_BASIC_1) ? "basic_attack1" : "basic_attack2";
                tickDelay = 12;
                cooldown = 32;
                this.consecutiveSameAttacks = 0;
            }
        } else {
            this.consecutiveSameAttacks = 0;
        }
        // lastAttackType stores the swapped type, so the next launch of the original type no
        // longer counts as a repeat.
        this.lastAttackType = type;
        this.currentAttackType = type;
        this.attackTick = tickDelay;
        this.attackCooldown = cooldown;
        this.skillCooldown = skillCd;
        this.targetToHit = target;
        this.triggerAnim("attackController", animName);
    }

    /**
     * Sets the attack state directly instead of using launchAttack, so it skips the repetition
     * guard. The mob leaps 1.2 horizontally away from the threat with 0.55 upward, and the
     * shockwave lands 28 ticks later wherever it ends up.
     */
    private void performDisengageJump(LivingEntity threat) {
        Vec3 away = this.position().subtract(threat.position()).normalize().scale(1.2);
        this.setDeltaMovement(away.x, 0.55, away.z);
        this.hasImpulse = true;
        this.triggerAnim("attackController", "jump2");
        this.currentAttackType = ATK_JUMP2_DISENGAGE;
        this.attackTick = 28;
        this.attackCooldown = 55;
        this.skillCooldown = 150;
        this.targetToHit = threat;

        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.getX(), this.getY() + 0.5, this.getZ(), 20, 0.8, 0.2, 0.8, 0.05);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 1.5f, 0.7f);
        }
    }

    /**
     * Goes through launchAttack, so if the repetition guard swaps it the leap still happens but
     * the impact is a basic attack. The jump is 1.45 horizontally toward the target plus 0.72
     * upward.
     */
    private void performLongJumpEngage(LivingEntity target) {
        Vec3 dir = target.position().subtract(this.position()).normalize().scale(1.45);
        this.setDeltaMovement(dir.x, 0.72, dir.z);
        this.hasImpulse = true;
        launchAttack(ATK_JUMP_ENGAGE, "jump", 25, 65, 170, target);

        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY(), this.getZ(), 25, 0.8, 0.2, 0.8, 0.1);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 1.8f, 0.5f);
        }
    }

    /**
     * Everything after super.tick() runs only on the server. The long-jump check comes before the
     * cooldowns are decremented, so a cooldown at 1 on entering a tick allows the jump only on the
     * next tick.
     */
    @Override
    public void tick() {
        super.tick();

        if (!this.level().isClientSide) {
            this.hurtTime = 0;

            // Fires only the first time health is at or below 40% of max while the mob is still
            // alive.
            if (!this.enrageTriggered && this.getHealth() <= this.getMaxHealth() * 0.40f && this.isAlive()) {
                triggerBerserkRoar();
            }

            // Enraged aura particles are sent on every fourth tick.
            if (this.enrageTriggered && this.tickCount % 4 == 0 && this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 1.2, this.getZ(), 3, 0.6, 0.8, 0.6, 0.03);
                sl.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 1.8, this.getZ(), 4, 0.5, 0.5, 0.5, 0.02);
            }

            LivingEntity target = this.getTarget();
            // Covers the 7.5 to 22 block band; closer targets are handled by the leap in
            // selectAndLaunchAttack. It runs only when every cooldown and timer is idle and
            // nothing is held.
            if (target != null && target.isAlive() && this.attackCooldown <= 0 && this.skillCooldown <= 0 && this.grabbedEntity == null && this.attackTick <= 0) {
                double dist = this.distanceTo(target);
                if (dist >= 7.5 && dist <= 22.0) {
                    performLongJumpEngage(target);
                }
            }

            if (this.attackCooldown > 0) this.attackCooldown--;
            if (this.skillCooldown > 0) this.skillCooldown--;

            // Keeps the mob rooted in place during a wind-up or while holding a victim.
            if (this.attackTick > 0 || this.grabbedEntity != null) {
                this.getNavigation().stop();
            }

            // An attack launched earlier this same tick is decremented here too, so a 25-tick
            // delay lands 24 ticks after the launching tick.
            if (this.attackTick > 0) {
                this.attackTick--;
                if (this.attackTick == 0) {
                    executeAttackImpact(false);
                }
            }

            // The second hit reads currentAttackType when it fires, so it resolves as whatever
            // attack is current at that moment.
            if (this.multiHitTick > 0) {
                this.multiHitTick--;
                if (this.multiHitTick == 0) {
                    executeAttackImpact(true);
                }
            }

            // Runs every server tick and returns at once when nothing is held.
            handleGraspTick();
        }
    }

    /**
     * Does not use launchAttack. Zeroing attackTick drops any pending main impact. A pending
     * multiHitTick is left running, but ROAR has no impact case, so that second hit does nothing.
     * skillCooldown is left unchanged.
     */
    private void triggerBerserkRoar() {
        this.enrageTriggered = true;
        this.triggerAnim("attackController", "scream");
        this.currentAttackType = ATK_SCREAM_ROAR;
        this.attackCooldown = 70;
        this.attackTick = 0;

        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY() + 2.0, this.getZ(), 2, 0, 0, 0, 0);
            sl.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + 1.2, this.getZ(), 50, 2.0, 1.0, 2.0, 0.15);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 2.5f, 0.5f);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.8f, 0.6f);
        }

        List<LivingEntity> nearby = getNearbyVictims(8.0);
        float roarDmg = (float) ServerConfig.getCursedBeastRoarDamage();
        // Unlike most attacks, the knockback and the effects are applied even when hurt returns
        // false. An amplifier of 2 gives Slowness III.
        for (LivingEntity e : nearby) {
            e.hurt(this.damageSources().mobAttack(this), roarDmg);
            Vec3 knock = e.position().subtract(this.position()).normalize().scale(2.0);
            e.setDeltaMovement(knock.x, 0.65, knock.z);
            e.hasImpulse = true;
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 2));
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
            e.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 1));
        }
    }

    /**
     * While holding, each tick moves the victim to 2.2 look-vector units ahead in x and z and 2.6
     * above the mob's feet. Squeezes land at grabTicks 15, 30 and 45, and the slam follows at 45.
     * Either the victim or the mob dying releases the hold without a slam.
     */
    private void handleGraspTick() {
        if (this.grabbedEntity != null) {
            if (!this.grabbedEntity.isAlive() || this.isDeadOrDying()) {
                this.grabbedEntity = null;
                this.grabTicks = 0;
                return;
            }

            this.grabTicks++;
            Vec3 look = this.getLookAngle();
            double holdX = this.getX() + look.x * 2.2;
            double holdY = this.getY() + 2.6;
            double holdZ = this.getZ() + look.z * 2.2;

            // Zeroing velocity and fall distance each tick stops the hold from building up fall
            // damage. Only the slam's -1.8 downward push moves the victim afterward.
            this.grabbedEntity.setDeltaMovement(0, 0, 0);
            this.grabbedEntity.teleportTo(holdX, holdY, holdZ);
            this.grabbedEntity.resetFallDistance();

            if (this.grabTicks % 15 == 0) {
                this.grabbedEntity.hurt(this.damageSources().mobAttack(this), 3.0f);
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, holdX, holdY, holdZ, 2, 0.2, 0.2, 0.2, 0.1);
                }
            }

            if (this.grabTicks >= 45) {
                float slamDmg = (float) ServerConfig.getCursedBeastGraspSlamDamage();
                // The squeeze of this same tick started new invulnerability frames; the slam lands in full.
                this.grabbedEntity.invulnerableTime = 0;
                this.grabbedEntity.hurt(this.damageSources().mobAttack(this), slamDmg);
                this.grabbedEntity.setDeltaMovement(look.x * 0.6, -1.8, look.z * 0.6);
                this.grabbedEntity.hasImpulse = true;
                this.grabbedEntity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 140, 1));
                this.grabbedEntity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));

                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, holdX, this.getY(), holdZ, 1, 0, 0, 0, 0);
                    sl.sendParticles(ParticleTypes.LARGE_SMOKE, holdX, this.getY(), holdZ, 30, 1.2, 0.3, 1.2, 0.1);
                    this.level().playSound(null, holdX, this.getY(), holdZ, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.8f, 0.7f);
                }

                this.grabbedEntity = null;
                this.grabTicks = 0;
            }
        }
    }

    /**
     * Single-target cases re-check life and range at the moment of impact, so moving out of range
     * dodges them. Area cases hit every living non-cursed entity within their radius, whether or
     * not it is the target. isSecondHit changes only PUNCH3_COMBO; a second frenzy hit repeats the
     * first exactly.
     */
    private void executeAttackImpact(boolean isSecondHit) {
        if (this.isDeadOrDying()) return;

        switch (this.currentAttackType) {
            case ATK_BASIC_1:
                // Weakness is applied only if the hit went through. The particles and sound play
                // whenever the range check passes.
                if (this.targetToHit != null && this.targetToHit.isAlive() && this.distanceTo(this.targetToHit) <= 4.2) {
                    float dmg = (float) ServerConfig.getCursedBeastBasicAttack1Damage();
                    if (this.targetToHit.hurt(this.damageSources().mobAttack(this), dmg)) {
                        this.targetToHit.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0));
                    }
                    spawnClawParticles(this.targetToHit.position(), ParticleTypes.CRIT, 10);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.4f, 0.6f);
                }
                break;

            // Hits every victim within 4 blocks. Only those that actually took damage are pushed
            // 0.9 outward and 0.3 upward.
            case ATK_BASIC_2:
                float dmg = (float) ServerConfig.getCursedBeastBasicAttack2Damage();
                List<LivingEntity> targets = getNearbyVictims(4.0);
                for (LivingEntity e : targets) {
                    if (e.hurt(this.damageSources().mobAttack(this), dmg)) {
                        Vec3 push = e.position().subtract(this.position()).normalize().scale(0.9);
                        e.setDeltaMovement(push.x, 0.3, push.z);
                        e.hasImpulse = true;
                    }
                }
                if (this.level() instanceof ServerLevel sl) {
                    Vec3 look = this.getLookAngle();
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, this.getX() + look.x * 2.0, this.getY() + 1.5, this.getZ() + look.z * 2.0, 4, 0.6, 0.6, 0.6, 0.0);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.6f, 0.7f);
                }
                break;

            // Reaches a little further than BASIC_1, 4.5 against 4.2, to allow for where the
            // pounce lands.
            case ATK_BASIC_1_JUMP:
                if (this.targetToHit != null && this.targetToHit.isAlive() && this.distanceTo(this.targetToHit) <= 4.5) {
                    float pounceDmg = (float) ServerConfig.getCursedBeastBasicAttack1JumpDamage();
                    if (this.targetToHit.hurt(this.damageSources().mobAttack(this), pounceDmg)) {
                        this.targetToHit.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                    }
                    spawnClawParticles(this.targetToHit.position(), ParticleTypes.CRIT, 15);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.5f, 0.6f);
                }
                break;

            // Adds 0.85 upward to each victim's existing motion instead of replacing it, so their
            // horizontal movement is kept.
            case ATK_JUMP_ENGAGE:
                float jDmg = (float) ServerConfig.getCursedBeastJumpAttackDamage();
                List<LivingEntity> shoulderVictims = getNearbyVictims(5.5);
                for (LivingEntity e : shoulderVictims) {
                    if (e.hurt(this.damageSources().mobAttack(this), jDmg)) {
                        e.setDeltaMovement(e.getDeltaMovement().add(0, 0.85, 0));
                        e.hasImpulse = true;
                    }
                }
                triggerGroundQuake(5.5, SoundEvents.GENERIC_EXPLODE.value(), 2.0f, 0.6f);
                break;

            // Resolves wherever the disengage leap has carried the mob, pushing victims 1.2
            // outward from that point.
            case ATK_JUMP2_DISENGAGE:
                float sDmg = (float) ServerConfig.getCursedBeastJump2ShockwaveDamage();
                List<LivingEntity> shockVictims = getNearbyVictims(4.5);
                for (LivingEntity e : shockVictims) {
                    if (e.hurt(this.damageSources().mobAttack(this), sDmg)) {
                        Vec3 p = e.position().subtract(this.position()).normalize().scale(1.2);
                        e.setDeltaMovement(p.x, 0.35, p.z);
                        e.hasImpulse = true;
                    }
                }
                triggerGroundQuake(4.5, SoundEvents.IRON_GOLEM_DAMAGE, 1.6f, 0.5f);
                break;

            // Damage has no success check and adds no knockback; the quake only adds particles and
            // sound.
            case ATK_PUNCH_HEAVY:
                float qDmg = (float) ServerConfig.getCursedBeastPunchSlamDamage();
                List<LivingEntity> quakeVictims = getNearbyVictims(4.5);
                for (LivingEntity e : quakeVictims) {
                    e.hurt(this.damageSources().mobAttack(this), qDmg);
                }
                triggerGroundQuake(4.5, SoundEvents.ANVIL_LAND, 1.5f, 0.5f);
                break;

            case ATK_PUNCH2_JAB:
                if (this.targetToHit != null && this.targetToHit.isAlive() && this.distanceTo(this.targetToHit) <= 3.8) {
                    float jabDmg = (float) ServerConfig.getCursedBeastPunch2JabDamage();
                    this.targetToHit.hurt(this.damageSources().mobAttack(this), jabDmg);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.4f, 0.9f);
                }
                break;

            case ATK_PUNCH3_COMBO:
                // The first hit deals 55% of the configured value and the second 65%. For example,
                // a configured 20 gives 11 and then 13, for 24 in total. The second hit's sound is
                // pitched lower.
                float comboDmg = (float) (ServerConfig.getCursedBeastPunch3ComboDamage() * (isSecondHit ? 0.65 : 0.55));
                List<LivingEntity> comboVictims = getNearbyVictims(4.2);
                for (LivingEntity e : comboVictims) {
                    e.hurt(this.damageSources().mobAttack(this), comboDmg);
                }
                triggerGroundQuake(4.2, SoundEvents.ANVIL_LAND, 1.3f, isSecondHit ? 0.4f : 0.6f);
                break;

            // Starts the hold only if the target is within 4.2 blocks at impact. If it is not,
            // nothing is grabbed, but the 180-tick skill cooldown has already been spent.
            case ATK_GRASP:
                if (this.targetToHit != null && this.targetToHit.isAlive() && this.distanceTo(this.targetToHit) <= 4.2) {
                    this.grabbedEntity = this.targetToHit;
                    this.grabTicks = 0;
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.6f, 0.5f);
                }
                break;

            // Wither II lasting 80 ticks is applied only to victims whose hurt call succeeded.
            case ATK_FRENZY:
                float fDmg = (float) ServerConfig.getCursedBeastFrenzyDamage();
                List<LivingEntity> frenzyVictims = getNearbyVictims(3.8);
                for (LivingEntity e : frenzyVictims) {
                    if (e.hurt(this.damageSources().mobAttack(this), fDmg)) {
                        e.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1));
                    }
                }
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, this.getX(), this.getY() + 1.2, this.getZ(), 5, 0.8, 0.4, 0.8, 0.0);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.6f, 1.2f);
                }
                break;

            // Reuses the roar damage setting. The push and the slowness are applied even if the
            // damage was blocked.
            case ATK_SCREAM2_INTIMIDATION:
                float intimidationDmg = (float) ServerConfig.getCursedBeastRoarDamage();
                List<LivingEntity> intimidationVictims = getNearbyVictims(5.5);
                for (LivingEntity e : intimidationVictims) {
                    e.hurt(this.damageSources().mobAttack(this), intimidationDmg);
                    Vec3 push = e.position().subtract(this.position()).normalize().scale(1.4);
                    e.setDeltaMovement(push.x, 0.4, push.z);
                    e.hasImpulse = true;
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
                }
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SONIC_BOOM, this.getX(), this.getY() + 1.8, this.getZ(), 1, 0, 0, 0, 0);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 2.0f, 0.9f);
                }
                break;

            // Uses the plain magic source, which carries no attacking entity, unlike the mobAttack
            // sources used for every other attack. It has the widest reach, at 7.5.
            case ATK_BURST_NOVA:
                float novaDmg = (float) ServerConfig.getCursedBeastBurstAoeDamage();
                List<LivingEntity> novaVictims = getNearbyVictims(7.5);
                for (LivingEntity e : novaVictims) {
                    if (e.hurt(this.damageSources().magic(), novaDmg)) {
                        e.addEffect(new MobEffectInstance(MobEffects.WITHER, 140, 1));
                        Vec3 push = e.position().subtract(this.position()).normalize().scale(1.4);
                        e.setDeltaMovement(push.x, 0.45, push.z);
                        e.hasImpulse = true;
                    }
                }
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY() + 1.6, this.getZ(), 2, 0, 0, 0, 0);
                    sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 1.0, this.getZ(), 60, 2.5, 1.2, 2.5, 0.15);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2.0f, 0.7f);
                }
                break;
        }
    }

    /**
     * Inflates the bounding box by the radius on every side, so the reach is a box rather than a
     * sphere, and corners extend further than the radius. Excludes this mob, every CursedMob and
     * dead entities.
     */
    private List<LivingEntity> getNearbyVictims(double radius) {
        return this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(radius), 
                e -> e != this && !(e instanceof CursedMob) && e.isAlive());
    }

    /**
     * Visual and sound only, with no damage. The particle spread scales with radius: 4.5 gives a
     * spread of 1.35 for explosions and 1.8 for smoke.
     */
    private void triggerGroundQuake(double radius, SoundEvent sound, float volume, float pitch) {
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY(), this.getZ(), 3, radius * 0.3, 0.2, radius * 0.3, 0.05);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(), this.getY(), this.getZ(), 30, radius * 0.4, 0.3, radius * 0.4, 0.1);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.HOSTILE, volume, pitch);
        }
    }

    /**
     * Particles are centred 1.2 above the given position, roughly at body height of the target
     * they are called with.
     */
    private void spawnClawParticles(Vec3 pos, ParticleOptions type, int count) {
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(type, pos.x, pos.y + 1.2, pos.z, count, 0.4, 0.5, 0.4, 0.1);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
