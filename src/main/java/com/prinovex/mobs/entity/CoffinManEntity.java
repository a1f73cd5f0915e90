/*
 * A melee mob whose attack is split across two calls. doHurtTarget, which MeleeAttackGoal calls
 * once the target is in reach, picks one of two attacks at random, triggers its animation and
 * records the target, wind-up and cooldown. tick on the server then counts these down, and
 * executeHit applies the ServerConfig damage when the wind-up reaches zero. The hurt, isAlliedTo
 * and canAttack overrides keep it from fighting any OccultMob. GeckoLib plays the looping
 * animations from predicate and the attack animations through triggerable animations on a second
 * controller.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.ai.FactionGroupCohesionGoal;
import com.prinovex.mobs.entity.ai.FactionPackStrollGoal;
import com.prinovex.mobs.entity.ai.FactionShareTargetGoal;
import com.prinovex.mobs.entity.ai.navigation.EryndorAStarNavigation;
import com.prinovex.mobs.entity.ai.threat.SmartThreatTargetGoal;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Melee mob of the Occult faction. doHurtTarget picks a horizontal coffin swing or a heavy
 * overhead smash; each hit lands after its wind-up, as the cursed knight's do.
 */
public class CoffinManEntity extends BaseEryndorMob implements GeoEntity, OccultMob {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks left until the pending hit lands.
     */
    private int attackTick = 0;
    /**
     * Ticks before doHurtTarget may start another attack. It is set together with attackTick and
     * counts down alongside it. After a swing lands (30 - 12) 18 ticks remain, and after a smash
     * (45 - 20) 25 remain.
     */
    private int attackCooldown = 0;
    /**
     * 1 for the swing, 2 for the smash; 0 until an attack is chosen.
     */
    private int currentAttackType = 0;
    /**
     * The entity captured when the attack was chosen. The hit goes to it even if the mob's target
     * changes during the wind-up. tick calls executeHit only while it is non-null, and executeHit
     * clears it.
     */
    private LivingEntity targetToHit = null;

    public CoffinManEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * The 6.0 attack damage here is not what a hit deals: executeHit takes its damage from
     * ServerConfig and passes that to the target's hurt itself.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ARMOR, 0.0D);
    }

    @Override
    protected void registerGoals() {
        this.getThreatManager().setRoleWeights(1.2f, 1.1f, 1.4f);
        // Chases straight in: a flank spot can stand beyond MeleeAttackGoal's reach.
        if (this.getNavigation() instanceof EryndorAStarNavigation aStarNav) {
            aStarNav.setFlanking(false, 0.0D);
        }
        // Lower numbers take precedence over goals whose flags conflict. Melee therefore wins over
        // cohesion and strolling while a target is being chased.
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1D, false));
        // Cohesion, strolling and target sharing all count only OccultMob entities as the group.
        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, OccultMob.class, 1.0D, 1.2D, 5.0D, 8.0D, 24.0D));
        this.goalSelector.addGoal(4, new FactionPackStrollGoal(this, 0.8D, OccultMob.class, 6.0D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Its own threat-based pick is tried first. Sharing a target with nearby OccultMob members
        // is the fallback.
        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, OccultMob.class, 24.0D));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Runs predicate to choose the looping animation, with a 5-tick blend between animations.
        controllers.add(new AnimationController<>(this, "controller", 5, this::predicate));
        // Only plays the attacks fired by triggerAnim from doHurtTarget.
        controllers.add(new AnimationController<>(this, "attackController", 5, state -> PlayState.STOP)
                .triggerableAnim("attack1", RawAnimation.begin().thenPlay("attack1"))
                .triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2")));
    }

    /**
     * Death is checked first so that a dying mob that still slides does not play walk.
     * thenPlayAndHold keeps the last death frame until tickDeath removes the body.
     */
    private PlayState predicate(AnimationState<CoffinManEntity> state) {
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
     * Returning false means no damage is taken. The first check covers an attacker that is itself
     * an OccultMob.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Occult mobs cannot hurt each other, directly or through a projectile they own.
        if (source.getEntity() instanceof OccultMob) {
            return false;
        }
        // Covers a projectile whose owner is an OccultMob, for sources where getEntity is not that
        // owner.
        if (source.getDirectEntity() instanceof Projectile proj && proj.getOwner() instanceof OccultMob) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean isAlliedTo(Entity entity) {
        // super covers team membership; any OccultMob also counts as an ally.
        if (super.isAlliedTo(entity)) {
            return true;
        }
        return entity instanceof OccultMob;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // Keeps any targeting goal that consults canAttack from choosing an Occult mob.
        if (target instanceof OccultMob) {
            return false;
        }
        return super.canAttack(target);
    }

    /**
     * Only schedules the attack; tick applies the damage once the wind-up ends. The swing hits
     * after 12 ticks with a 30 tick cooldown, the smash after 20 with 45.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        // For any non-Occult target the method returns true, even when nothing is scheduled
        // because the cooldown is running or the target is not a LivingEntity.
        if (target instanceof OccultMob) {
            return false;
        }
        if (this.attackCooldown <= 0 && target instanceof LivingEntity livingTarget) {
            // Each attack is chosen with an even chance.
            if (this.random.nextBoolean()) {
                this.currentAttackType = 1;
                this.attackTick = 12;
                this.attackCooldown = 30;
                this.triggerAnim("attackController", "attack1");
            } else {
                this.currentAttackType = 2;
                this.attackTick = 20;
                this.attackCooldown = 45;
                this.triggerAnim("attackController", "attack2");
            }
            // Cooldown (30 or 45) always exceeds wind-up (12 or 20), and both count down together.
            // A new attack therefore cannot start before the pending one resolves, so this field
            // is never overwritten mid wind-up.
            this.targetToHit = livingTarget;
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // The counters advance only on the server. Clients learn of an attack only through the
        // triggered animation.
        if (!this.level().isClientSide) {
            if (this.attackCooldown > 0) {
                this.attackCooldown--;
            }
            // The attackTick > 0 guard makes the countdown reach zero exactly once per attack.
            // Example: a swing set to 12 hits on the twelfth server tick after it was scheduled.
            if (this.attackTick > 0) {
                // The wind-up happens in place.
                this.getNavigation().stop();
                this.attackTick--;
                if (this.attackTick == 0 && this.targetToHit != null) {
                    executeHit();
                }
            }
        }
    }

    private void executeHit() {
        // The swing reaches 3.0 blocks and the smash 3.2; a target that escaped takes nothing.
        double reach = this.currentAttackType == 1 ? 3.0 : 3.2;
        // distanceTo measures between the two entities' positions. At 3.1 blocks a smash (reach
        // 3.2) lands but a swing (reach 3.0) misses. The mob must also still be alive when the
        // wind-up ends.
        if (this.isAlive() && this.targetToHit.isAlive() && this.distanceTo(this.targetToHit) <= reach) {
            float damage = (float) (this.currentAttackType == 1
                    ? ServerConfig.getCoffinManAttack1Damage()
                    : ServerConfig.getCoffinManAttack2Damage());
            // The sound plays only when hurt reports that the damage was taken.
            if (this.targetToHit.hurt(this.damageSources().mobAttack(this), damage)) {
                this.playSound(this.currentAttackType == 1 ? SoundEvents.PLAYER_ATTACK_SWEEP : SoundEvents.ANVIL_LAND, 1.0F, 0.8F);
            }
        }
        // Cleared whether or not the hit landed, so the next attack needs a fresh doHurtTarget.
        this.targetToHit = null;
    }

    @Override
    protected void tickDeath() {
        // The server removes the body after 30 ticks, as the mage's.
        ++this.deathTime;
        // deathTime advances on both sides, but only the server removes the entity. At 20 ticks a
        // second, 30 ticks is 1.5 seconds of held death pose.
        if (this.deathTime >= 30 && !this.level().isClientSide) {
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The same cache is returned on every call, so animation state persists across frames.
        return cache;
    }
}
