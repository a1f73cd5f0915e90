/*
 * Runs a ranged faction mob that fires one projectile after a short wind-up instead of shooting
 * the moment the vanilla ranged goal asks. performRangedAttack only stores the target, starts a
 * 14-tick countdown and triggers the attack clip. tick() then holds the mob still, keeps it facing
 * the target, and on reaching zero spawns a MageFireballEntity aimed from eye height. Faction
 * checks make any OccultMob an ally that it neither attacks nor takes damage from, including
 * damage from their projectiles.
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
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

public class MageEntity extends BaseEryndorMob implements RangedAttackMob, GeoEntity, OccultMob {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Wind-up countdown, where zero means no shot is pending; targetToShoot holds the target
     * across the ticks until the shot fires.
     */
    private int attackTick = 0;
    private LivingEntity targetToShoot = null;

    public MageEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D);
    }

    @Override
    protected void registerGoals() {
        this.getThreatManager().setRoleWeights(0.6f, 1.4f, 1.3f);
        // Flanking is turned off only when the navigation is the custom A* type; any other
        // navigation is left unchanged.
        if (this.getNavigation() instanceof EryndorAStarNavigation aStarNav) {
            aStarNav.setFlanking(false, 0.0D);
        }
        this.goalSelector.addGoal(1, new FloatGoal(this));

        // Cooldown bounds come from the server config only once its spec is loaded, falling back
        // to 100 and 140 ticks. They are read once at goal registration, so later config changes
        // do not affect a mob that already exists.
        int minCd = ServerConfig.SPEC != null && ServerConfig.SPEC.isLoaded() ? ServerConfig.INSTANCE.mage.attackCooldownMin.get() : 100;
        int maxCd = ServerConfig.SPEC != null && ServerConfig.SPEC.isLoaded() ? ServerConfig.INSTANCE.mage.attackCooldownMax.get() : 140;

        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0D, minCd, maxCd, 20.0F));
        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, OccultMob.class, 1.0D, 1.2D, 5.0D, 8.0D, 24.0D));
        this.goalSelector.addGoal(4, new FactionPackStrollGoal(this, 0.8D, OccultMob.class, 6.0D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, OccultMob.class, 24.0D));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getEntity() instanceof OccultMob) {
            return false;
        }
        // Any projectile owned by an OccultMob is refused, not only arrows.
        if (source.getDirectEntity() instanceof Projectile proj && proj.getOwner() instanceof OccultMob) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean isAlliedTo(Entity entity) {
        if (super.isAlliedTo(entity)) {
            return true;
        }
        // Any OccultMob counts as an ally, in addition to whatever the base class already allies
        // with.
        return entity instanceof OccultMob;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // This keeps targeting from ever picking a fellow OccultMob, matching the refusal in
        // hurt().
        if (target instanceof OccultMob) {
            return false;
        }
        return super.canAttack(target);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 5, this::predicate));
        // Both controllers return STOP from their predicate, so they play only when "attack" or
        // "hit" is triggered by name.
        controllers.add(new AnimationController<>(this, "attackController", 5, state -> PlayState.STOP)
                .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack")));
        controllers.add(new AnimationController<>(this, "hitController", 5, state -> PlayState.STOP)
                .triggerableAnim("hit", RawAnimation.begin().thenPlay("hit")));
    }

    private PlayState predicate(AnimationState<MageEntity> state) {
        // Death is checked first so a dying mob shows the held death pose instead of walking.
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

    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        if (target instanceof OccultMob) {
            return;
        }

        // No projectile is fired here. If this is called on tick T, tick() counts down from 14 and
        // fires on tick T+14, provided both the mage and the target are still alive.
        this.targetToShoot = target;
        this.attackTick = 14;
        this.triggerAnim("attackController", "attack");
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            if (this.hurtTime > 0 && this.hurtTime == this.hurtDuration - 1) {
                triggerAnim("hitController", "hit");
            }
            if (this.attackTick > 0) {
                // Navigation is stopped on every wind-up tick so the mage stands still while
                // casting.
                this.getNavigation().stop();
                if (this.targetToShoot != null && this.targetToShoot.isAlive()) {
                    this.getLookControl().setLookAt(this.targetToShoot, 30.0F, 30.0F);
                }
                this.attackTick--;
                
                // The stored target is cleared whether or not the shot fired, so no stale
                // reference carries into the next attack.
                if (this.attackTick == 0 && this.targetToShoot != null) {
                    if (this.isAlive() && this.targetToShoot.isAlive()) {
                        executeDragonFireball(this.targetToShoot);
                    }
                    this.targetToShoot = null;
                }
            }
        }
    }

    private void executeDragonFireball(LivingEntity target) {
        double dX = target.getX() - this.getX();
        // Aims from the mage's eye height at the target's mid-body, and normalising gives a unit
        // vector for the projectile's heading.
        double dY = target.getY(0.5) - (this.getY() + this.getEyeHeight()); 
        double dZ = target.getZ() - this.getZ();
        Vec3 direction = new Vec3(dX, dY, dZ).normalize();

        double spawnOffset = 1.2D; // Davanti al corpo
        // The offset uses the full 3D unit vector, so the horizontal push shrinks when aiming
        // steeply. A level shot along +X spawns 1.2 blocks ahead, and a steep upward aim spawns
        // close to the body.
        double spawnX = this.getX() + (direction.x * spawnOffset);
        double spawnY = this.getEyeY() - 0.1D + (direction.y * 0.5D); // Fuori dagli occhi verso il bersaglio
        double spawnZ = this.getZ() + (direction.z * spawnOffset);

        MageFireballEntity fireball = new MageFireballEntity(this.level(), this, direction);
        fireball.setPos(spawnX, spawnY, spawnZ);
        this.level().addFreshEntity(fireball);

        // The pitch is 1.2 divided by a value between 0.8 and 1.2, so it ranges from 1.0 to 1.5.
        this.playSound(SoundEvents.ENDER_DRAGON_SHOOT, 0.8F, 1.2F / (this.getRandom().nextFloat() * 0.4F + 0.8F));
    }

    @Override
    protected void tickDeath() {
        ++this.deathTime;
        // Like the base class's counter, deathTime rises on both sides, but only the server
        // removes the body once it reaches 30.
        if (this.deathTime >= 30 && !this.level().isClientSide) {
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
