/*
 * Kobold archer mob whose server tick runs a timed bow shot and short dodge hops, and whose
 * GeckoLib controllers choose animations from the same state. startAttack and performDodge set
 * synced integer states and reset private counters. tick then advances those counters, faces the
 * target, fires the arrow at a fixed tick and clears each state when its duration runs out. The
 * synced values reach clients, where the predicates read them; the counters themselves stay on the
 * server. Kobolds neither damage, target nor count as enemies of other KoboldMob entities.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.ai.FactionGroupCohesionGoal;
import com.prinovex.mobs.entity.ai.FactionPackStrollGoal;
import com.prinovex.mobs.entity.ai.FactionShareTargetGoal;
import com.prinovex.mobs.entity.ai.KoboldArcherSkirmishGoal;
import com.prinovex.mobs.entity.ai.navigation.EryndorAStarNavigation;
import com.prinovex.mobs.entity.ai.threat.SmartThreatTargetGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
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

public class KoboldArcherEntity extends BaseEryndorMob implements GeoEntity, RangedAttackMob, KoboldMob {
    /**
     * One animation cache per entity instance, returned to GeckoLib by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Values stored in ATTACK_STATE; any non-zero value counts as attacking, but only ATTACK_SHOOT
     * has an animation.
     */
    public static final int ATTACK_NONE = 0;
    public static final int ATTACK_SHOOT = 1;

    /**
     * Values stored in DODGE_STATE and passed to performDodge; each non-zero value picks both an
     * impulse direction and a jump animation.
     */
    public static final int DODGE_NONE = 0;
    public static final int DODGE_LEFT = 1;
    public static final int DODGE_RIGHT = 2;
    public static final int DODGE_FORWARD = 3;
    public static final int DODGE_BACK = 4;

    /**
     * Attack length in ticks; tick calls stopAttack once attackProgress reaches 28.
     */
    public static final int ATTACK_DURATION = 28;

    /**
     * The arrow leaves on tick 21 of the attack, so drawing takes 21 ticks and 7 ticks of
     * follow-through remain before tick 28.
     */
    public static final int SHOOT_RELEASE_TICK = 21;
    /**
     * Ticks after which tick clears the dodge state, which allows the next dodge.
     */
    public static final int DODGE_DURATION = 12;
    /**
     * Horizontal speed of a dodge; the direction vectors are normalized, so the hop moves 0.72
     * blocks per tick before friction.
     */
    public static final double DODGE_IMPULSE_HORIZONTAL = 0.72;
    public static final double DODGE_IMPULSE_VERTICAL = 0.28;

    /**
     * Synced entity data so the client-side animation predicates see state that is set on the
     * server.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE =
            SynchedEntityData.defineId(KoboldArcherEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DODGE_STATE =
            SynchedEntityData.defineId(KoboldArcherEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> IS_MOVING_BACKWARD =
            SynchedEntityData.defineId(KoboldArcherEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> IS_DRAWING_BOW =
            SynchedEntityData.defineId(KoboldArcherEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-only tick counters for the current attack and dodge; each is reset to 0 when its
     * action starts or ends.
     */
    private int attackProgress = 0;
    private int dodgeProgress = 0;

    public KoboldArcherEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ATTACK_STATE, ATTACK_NONE);
        builder.define(DODGE_STATE, DODGE_NONE);
        builder.define(IS_MOVING_BACKWARD, false);
        builder.define(IS_DRAWING_BOW, false);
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

    public int getDodgeState() {
        return this.entityData.get(DODGE_STATE);
    }

    public void setDodgeState(int state) {
        this.entityData.set(DODGE_STATE, state);
    }

    public boolean isDodging() {
        return getDodgeState() != DODGE_NONE;
    }

    public boolean isMovingBackward() {
        return this.entityData.get(IS_MOVING_BACKWARD);
    }

    public void setMovingBackward(boolean movingBackward) {
        this.entityData.set(IS_MOVING_BACKWARD, movingBackward);
    }

    public boolean isDrawingBow() {
        return this.entityData.get(IS_DRAWING_BOW);
    }

    public void setIsDrawingBow(boolean drawing) {
        this.entityData.set(IS_DRAWING_BOW, drawing);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.1);
    }

    @Override
    protected void registerGoals() {
        // Threat role weights and the navigation's flanking flag are set here, before any goal is
        // added.
        getThreatManager().setRoleWeights(0.7f, 1.5f, 1.3f);
        if (this.getNavigation() instanceof EryndorAStarNavigation aStarNav) {
            aStarNav.setFlanking(false, 0.0);
        }

        // Lower numbers take precedence in the goal selector, so floating and then skirmishing win
        // over grouping, strolling and idle looking.
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new KoboldArcherSkirmishGoal(this));

        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, KoboldMob.class, 1.05, 1.25, 5.0, 8.0, 24.0));
        this.goalSelector.addGoal(4, new FactionPackStrollGoal(this, 0.85, KoboldMob.class, 6.0));

        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Threat-based targeting is tried first; sharing targets with KoboldMob entities within 24
        // blocks is the fallback.
        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, KoboldMob.class, 24.0));
    }

    /**
     * Returns false, so no damage is applied, when the attacker is a KoboldMob or the projectile
     * is an arrow owned by one.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        if (attacker instanceof KoboldMob) {
            return false;
        }
        Entity direct = source.getDirectEntity();
        if (direct instanceof Arrow arrow && arrow.getOwner() instanceof KoboldMob) {
            return false;
        }
        return super.hurt(source, amount);
    }

    /**
     * Counts any KoboldMob as an ally, on top of what the parent class already allows.
     */
    @Override
    public boolean isAlliedTo(Entity other) {
        if (super.isAlliedTo(other)) {
            return true;
        }
        return other instanceof KoboldMob;
    }

    /**
     * Refuses to target any KoboldMob before the parent rules run.
     */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (target instanceof KoboldMob) {
            return false;
        }
        return super.canAttack(target);
    }

    /**
     * The numbers are transition lengths in ticks. hitController's predicate always returns STOP,
     * so it plays only the hurt animations that tick triggers.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "locomotionController", 4, this::locomotionPredicate));
        controllers.add(new AnimationController<>(this, "dodgeController", 3, this::dodgePredicate));
        controllers.add(new AnimationController<>(this, "attackController", 3, this::attackPredicate));
        controllers.add(new AnimationController<>(this, "hitController", 2, state -> PlayState.STOP)
                .triggerableAnim("hurt1", RawAnimation.begin().thenPlay("hurt1"))
                .triggerableAnim("hurt2", RawAnimation.begin().thenPlay("hurt2"))
                .triggerableAnim("hurt3", RawAnimation.begin().thenPlay("hurt3"))
                .triggerableAnim("hurt4", RawAnimation.begin().thenPlay("hurt4")));
    }

    /**
     * Death is checked first so the held death pose overrides walking; the backward walk loop
     * depends on the synced IS_MOVING_BACKWARD flag.
     */
    private PlayState locomotionPredicate(AnimationState<KoboldArcherEntity> state) {
        if (this.isDeadOrDying()) {
            state.getController().setAnimation(RawAnimation.begin().thenPlayAndHold("death"));
            return PlayState.CONTINUE;
        }

        if (state.isMoving()) {
            if (isMovingBackward()) {
                state.getController().setAnimation(RawAnimation.begin().thenLoop("walk_b"));
            } else {
                state.getController().setAnimation(RawAnimation.begin().thenLoop("walk"));
            }
            return PlayState.CONTINUE;
        }

        state.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
        return PlayState.CONTINUE;
    }

    /**
     * Any state other than the four dodge values, including DODGE_NONE, stops this controller.
     */
    private PlayState dodgePredicate(AnimationState<KoboldArcherEntity> state) {
        switch (getDodgeState()) {
            case DODGE_LEFT:
                state.getController().setAnimation(RawAnimation.begin().thenPlay("jump_left"));
                return PlayState.CONTINUE;
            case DODGE_RIGHT:
                state.getController().setAnimation(RawAnimation.begin().thenPlay("jump_right"));
                return PlayState.CONTINUE;
            case DODGE_FORWARD:
                state.getController().setAnimation(RawAnimation.begin().thenPlay("jump_forward"));
                return PlayState.CONTINUE;
            case DODGE_BACK:
                state.getController().setAnimation(RawAnimation.begin().thenPlay("jump_back"));
                return PlayState.CONTINUE;
            default:
                state.getController().stop();
                return PlayState.STOP;
        }
    }

    /**
     * attack1 plays only while the state is ATTACK_SHOOT; any other value stops the controller.
     */
    private PlayState attackPredicate(AnimationState<KoboldArcherEntity> state) {
        if (getAttackState() == ATTACK_SHOOT) {
            state.getController().setAnimation(RawAnimation.begin().thenPlay("attack1"));
            return PlayState.CONTINUE;
        }
        state.getController().stop();
        return PlayState.STOP;
    }

    /**
     * Ignored while a dodge is running, so the velocity cannot be reapplied until tick clears the
     * state after DODGE_DURATION ticks.
     */
    public void performDodge(int dodgeType) {
        if (isDodging()) {
            return;
        }

        setDodgeState(dodgeType);
        dodgeProgress = 0;

        LivingEntity target = getTarget();
        Vec3 forwardDir;
        // Forward is the flat direction to a living target, otherwise it comes from the body yaw.
        // Yaw 0 gives (0, 0, 1). If the target shares this XZ position, normalize yields a zero
        // vector, which leaves only the vertical hop.
        if (target != null && target.isAlive()) {
            Vec3 diff = target.position().subtract(this.position());
            forwardDir = new Vec3(diff.x, 0.0, diff.z).normalize();
        } else {
            float yawRad = (float) Math.toRadians(this.getYRot());
            forwardDir = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad)).normalize();
        }

        // Rotates forward a quarter turn on the flat plane. Forward (0, 0, 1) gives (1, 0, 0), so
        // DODGE_RIGHT pushes along +X and DODGE_LEFT along -X.
        Vec3 rightDir = new Vec3(forwardDir.z, 0.0, -forwardDir.x).normalize();
        // An unknown dodgeType keeps a zero horizontal impulse. It is still stored as the dodge
        // state, and dodgePredicate's default branch stops the animation for it.
        Vec3 impulseDir = Vec3.ZERO;

        switch (dodgeType) {
            case DODGE_LEFT:
                impulseDir = rightDir.scale(-DODGE_IMPULSE_HORIZONTAL);
                break;
            case DODGE_RIGHT:
                impulseDir = rightDir.scale(DODGE_IMPULSE_HORIZONTAL);
                break;
            case DODGE_FORWARD:
                impulseDir = forwardDir.scale(DODGE_IMPULSE_HORIZONTAL);
                break;
            case DODGE_BACK:
                impulseDir = forwardDir.scale(-DODGE_IMPULSE_HORIZONTAL);
                break;
        }

        // Replaces the whole velocity rather than adding to it, and flags the change as an
        // impulse.
        this.setDeltaMovement(impulseDir.x, DODGE_IMPULSE_VERTICAL, impulseDir.z);
        this.hasImpulse = true;
        this.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.9f, 1.4f);
        // Particles are sent only from the server level.
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.2, this.getZ(), 8, 0.2, 0.1, 0.2, 0.05);
        }
    }

    /**
     * Calling this during an attack restarts the count from 0 and redraws the bow.
     */
    public void startAttack(int attackType) {
        setAttackState(attackType);
        attackProgress = 0;
        setIsDrawingBow(true);
    }

    /**
     * Ends the attack and clears both synced flags and the counter together.
     */
    public void stopAttack() {
        setAttackState(ATTACK_NONE);
        attackProgress = 0;
        setIsDrawingBow(false);
    }

    /**
     * Everything after super.tick runs only on the server.
     */
    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            // hurtTime is set to hurtDuration on a hit and then counts down, so this check matches
            // one tick per hit. nextInt(4) + 1 gives 1 to 4, which names one of the four
            // triggerable hurt animations.
            if (this.hurtTime > 0 && this.hurtTime == this.hurtDuration - 1) {
                int variant = this.random.nextInt(4) + 1;
                triggerAnim("hitController", "hurt" + variant);
            }

            if (isDodging()) {
                dodgeProgress++;
                if (dodgeProgress >= DODGE_DURATION) {
                    setDodgeState(DODGE_NONE);
                    dodgeProgress = 0;
                }
            }

            if (isAttacking()) {
                attackProgress++;

                LivingEntity target = getTarget();
                if (target != null && target.isAlive()) {
                    // Each tick of an attack halts pathing and keeps only 20% of horizontal
                    // velocity, which roots the archer while it aims.
                    this.getNavigation().stop();
                    this.setDeltaMovement(this.getDeltaMovement().multiply(0.2, 1.0, 0.2));

                    double dX = target.getX() - this.getX();
                    double dY = target.getEyeY() - this.getEyeY();
                    double dZ = target.getZ() - this.getZ();
                    double dXZ = Math.sqrt(dX * dX + dZ * dZ);

                    // Converts the offset to degrees and subtracts 90 to get Minecraft yaw. A
                    // target straight along +Z gives atan2 = 90°, so yaw 0. Pitch is negative when
                    // the target is above eye level.
                    float targetYaw = (float) (Mth.atan2(dZ, dX) * (180.0 / Math.PI)) - 90.0f;
                    float targetPitch = (float) -(Mth.atan2(dY, dXZ) * (180.0 / Math.PI));

                    this.setYRot(targetYaw);
                    this.setXRot(targetPitch);
                    // Body, head and the previous-tick rotation fields all get the same heading,
                    // so this tick holds no half-finished turn.
                    this.yBodyRot = targetYaw;
                    this.yHeadRot = targetYaw;
                    this.yRotO = targetYaw;
                    this.yBodyRotO = targetYaw;
                    this.yHeadRotO = targetYaw;

                    this.getLookControl().setLookAt(target, 180.0f, 180.0f);
                }

                // Matches exactly once per attack. The bow flag clears even when no living target
                // remains, and the attack then runs on to ATTACK_DURATION without shooting.
                if (attackProgress == SHOOT_RELEASE_TICK) {
                    setIsDrawingBow(false);
                    if (target != null && target.isAlive()) {
                        performRangedAttack(target, 1.0f);
                    }
                }

                if (attackProgress >= ATTACK_DURATION) {
                    stopAttack();
                }
            }
        }
    }

    /**
     * Aims at one third of the target's height. Each block of horizontal distance adds 0.11 to the
     * vertical aim, so a target 20 blocks away gets 2.2 extra, which arcs against gravity. Speed
     * is 2.2 and spread is 1.2, and the arrow's base damage comes from ServerConfig.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        Arrow arrow = new Arrow(this.level(), this, new ItemStack(Items.ARROW), null);

        double dX = target.getX() - this.getX();
        double dY = target.getY(0.3333333333333333) - arrow.getY();
        double dZ = target.getZ() - this.getZ();
        double horizontalDist = Math.sqrt(dX * dX + dZ * dZ);

        arrow.shoot(dX, dY + horizontalDist * 0.11, dZ, 2.2f, 1.2f);
        arrow.setBaseDamage(ServerConfig.getKoboldArcherArrowDamage());

        this.level().addFreshEntity(arrow);
        // nextFloat spans 0.8 to 1.2 after scaling, so the sound pitch ranges from about 0.83 to
        // 1.25.
        this.playSound(SoundEvents.ARROW_SHOOT, 1.0f, 1.0f / (this.getRandom().nextFloat() * 0.4f + 0.8f));

        if (this.level() instanceof ServerLevel serverLevel) {
            // The crit burst appears 0.6 blocks along the look vector, just below eye height,
            // about where the arrow leaves.
            Vec3 look = this.getLookAngle();
            serverLevel.sendParticles(ParticleTypes.CRIT, this.getX() + look.x * 0.6,
                    this.getEyeY() - 0.1 + look.y * 0.6, this.getZ() + look.z * 0.6, 6, 0.1, 0.1, 0.1, 0.05);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
