/*
 * A ranged faction mob that picks one of three attacks at random, stands still aiming for a
 * countdown, then fires a spectral arrow, a fireball, or an arrow rain that lands on the target's
 * recorded position after a delay. The inner attack goal keeps distance and line of sight and
 * calls triggerRangedAttack. tick then advances the shared counters attackTick, attackCooldown,
 * evadeCooldown and rainDelayTick on each server tick, calling executeShot when aiming ends and
 * executeArrowRainImpact when the rain delay ends. It also hops away from close targets and
 * refuses fall, fire, lava and friendly damage. It treats other CursedMob entities as allies and
 * drives GeckoLib looping and triggered shoot animations.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.ai.FactionGroupCohesionGoal;
import com.prinovex.mobs.entity.ai.FactionPackStrollGoal;
import com.prinovex.mobs.entity.ai.FactionShareTargetGoal;
import com.prinovex.mobs.entity.ai.navigation.EryndorAStarNavigation;
import com.prinovex.mobs.entity.ai.threat.SmartThreatTargetGoal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CursedArcherEntity extends BaseEryndorMob implements GeoEntity, CursedMob {

    /**
     * GeckoLib animation state for this entity, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // Стани атаки
    private int attackTick = 0;      // Відлік до пострілу
    private int attackCooldown = 0;  // Кулдаун між пострілами
    private int currentAttackType = 0; // 1 - Spectral, 2 - Arrow Rain, 3 - Fireball
    private int evadeCooldown = 0;   // Кулдаун ухилення
    
    // Стани бою
    private int rainDelayTick = 0;
    /**
     * Landing spot for the arrow rain, copied from the target's position when the rain shot fires;
     * null means no rain is pending.
     */
    private Vec3 rainTargetPos = null;
    /**
     * Target captured when an attack is triggered, so the shot goes at that entity even if
     * getTarget changes while aiming; executeShot clears it.
     */
    private LivingEntity targetToHit = null;

    public CursedArcherEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    @Override
    protected void registerGoals() {
        // Налаштовуємо ваги ролей у системі загроз
        this.getThreatManager().setRoleWeights(0.7f, 1.6f, 1.4f);
        
        // Flanking is configured only when the navigation is the custom type, which
        // BaseEryndorMob's createNavigation supplies.
        if (this.getNavigation() instanceof EryndorAStarNavigation aStarNav) {
            aStarNav.setFlanking(false, 0.0); // Лучник тримається на вигідній дистанції
        }

        this.goalSelector.addGoal(1, new FloatGoal(this));
        // Lower numbers take precedence; the attack goal holds the MOVE and LOOK flags whenever a
        // living target exists.
        this.goalSelector.addGoal(2, new CursedArcherAttackGoal(this));
        
        // Групова поведінка фракції
        this.goalSelector.addGoal(3, new FactionGroupCohesionGoal(this, CursedMob.class, 1.05, 1.25, 6.0, 10.0, 32.0));
        this.goalSelector.addGoal(4, new FactionPackStrollGoal(this, 0.95, CursedMob.class, 8.0)); // Патрулювання зграєю
        
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new SmartThreatTargetGoal(this));
        this.targetSelector.addGoal(2, new FactionShareTargetGoal(this, CursedMob.class, 32.0));
    }

    // =========================================================
    // =============== АНІМАЦІЙНИЙ МЕНЕДЖЕР ====================
    // =========================================================
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 5, this::predicate));
        // This controller plays nothing on its own: returning STOP leaves it idle except for the
        // shoot animations started through triggerAnim, and it is stopped outright once the archer
        // is dying.
        controllers.add(new AnimationController<>(this, "attackController", 5, state -> {
            if (isDeadOrDying()) {
                state.getController().stop();
            }
            return PlayState.STOP;
        })
        .triggerableAnim("shoot_1", RawAnimation.begin().thenPlay("shoot_1"))
        .triggerableAnim("shoot_2", RawAnimation.begin().thenPlay("shoot_2"))
        .triggerableAnim("shoot_3", RawAnimation.begin().thenPlay("shoot_3")));
    }

    private PlayState predicate(AnimationState<CursedArcherEntity> state) {
        // Death takes priority and holds its last frame; otherwise walk plays while moving and
        // idle plays when still.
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

    // =========================================================
    // =============== ЛОГІКА БОЮ =============================
    // =========================================================

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall, fire and lava damage is refused before the base hurt runs, so it neither lowers
        // health nor adds threat.
        if (source.is(DamageTypes.FALL) || source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA)) {
            return false;
        }
        // Захист від дружнього вогню (стріли та інші снаряди)
        if (source.getEntity() instanceof CursedMob) return false;
        Entity direct = source.getDirectEntity();
        // Covers projectiles whose source entity is not a faction member but whose owner is, such
        // as the falling rain arrows, which get this archer as owner.
        if (direct instanceof Projectile projectile && projectile.getOwner() instanceof CursedMob) return false;
        return super.hurt(source, amount);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (super.isAlliedTo(other)) return true;
        // Faction members count as allies even when the base team check says no.
        return other instanceof CursedMob;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        if (target instanceof CursedMob) return false;
        return super.canAttack(target);
    }

    public void triggerRangedAttack(LivingEntity target) {
        // Ignored while the cooldown runs. A random pick of 0 to 2 sets the attack type to 1 to 3,
        // along with its aim time and cooldown: 16/35 ticks for the spectral arrow, 28/55 for the
        // rain and 42/65 for the fireball. Both counters tick down together, so a spectral shot
        // fires at tick 16 and the next attack can start 19 ticks later. Since each cooldown
        // exceeds its aim time, no new attack can begin mid-aim.
        if (this.attackCooldown > 0) return;

        this.targetToHit = target;
        int randomAttack = this.random.nextInt(3);
        this.currentAttackType = randomAttack + 1;

        String animName;
        if (randomAttack == 0) {
            animName = "shoot_1";
            attackTick = 16;
            attackCooldown = 35; 
        } else if (randomAttack == 1) {
            animName = "shoot_2"; 
            attackTick = 28; 
            attackCooldown = 55;
        } else {
            animName = "shoot_3";
            attackTick = 42;
            attackCooldown = 65;
        }

        triggerAnim("attackController", animName);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        this.hurtTime = 0;

        // Ухилення при наближенні цілі
        if (this.evadeCooldown > 0) {
            this.evadeCooldown--;
        }

        LivingEntity target = this.getTarget();
        // Dodging waits until no shot is being aimed and the 80-tick cooldown is over. Within 4.5
        // blocks the archer is thrown 1.2 blocks per tick horizontally away from the target, plus
        // 0.4 upward. If both stand at the same spot, normalize yields a zero vector and only the
        // vertical hop remains.
        if (target != null && target.isAlive() && this.evadeCooldown <= 0 && this.attackTick <= 0) {
            double dist = this.distanceTo(target);
            if (dist < 4.5) {
                // Миттєве відскакування в протилежний від цілі бік
                Vec3 evadeDir = this.position().subtract(target.position()).normalize().scale(1.2);
                this.setDeltaMovement(evadeDir.x, 0.4, evadeDir.z);
                // Marks the velocity change so it is sent to clients.
                this.hasImpulse = true;
                this.evadeCooldown = 80;
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.5, this.getZ(), 12, 0.3, 0.3, 0.3, 0.05);
                }
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 0.8f, 1.2f);
            }
        }

        // Відлік кулдаунів атаки
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        // Прицілювання перед пострілом
        if (this.attackTick > 0) {
            // Goals already ran inside super.tick, so this stop cancels any path the attack goal
            // set during the same tick.
            this.getNavigation().stop(); // Стоїть на місці і цілиться
            if (targetToHit != null && targetToHit.isAlive()) {
                this.getLookControl().setLookAt(targetToHit, 30f, 30f);
            }
            
            // Вогняні частинки, що стискаються спіраллю навколо лучника
            if (this.currentAttackType == 3 && this.level() instanceof ServerLevel serverLevel) {
                // The radius works out to 1.5 times attackTick/42: 1.5 blocks at 42, 0.75 at 21
                // and about 0.04 at 1. Meanwhile the angle turns 0.4 radians per tick.
                double progress = 1.0 - (this.attackTick / 42.0);
                double radius = 1.5 * (1.0 - progress); // Радіус зменшується з відліком
                double angle = this.tickCount * 0.4;
                double px = this.getX() + radius * Math.cos(angle);
                double pz = this.getZ() + radius * Math.sin(angle);
                serverLevel.sendParticles(ParticleTypes.FLAME, px, this.getY() + 1.5, pz, 2, 0.05, 0.05, 0.05, 0.02);
                serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 1.2, this.getZ(), 1, 0.2, 0.4, 0.2, 0.01);
            }
            
            attackTick--;
            // The shot fires on the tick the countdown reaches zero. The target is not rechecked,
            // so a target that died while being aimed at is still shot at.
            if (attackTick == 0 && targetToHit != null) {
                executeShot();
            }
        }

        // Відлік затримки дощу стріл
        if (this.rainDelayTick > 0) {
            this.rainDelayTick--;
            // Each tick of the delay draws 12 flame points at 30-degree steps on a 4-block circle
            // around the marked spot.
            if (this.rainTargetPos != null && this.level() instanceof ServerLevel serverLevel) {
                // Частинки кола небезпечної зони
                for (int i = 0; i < 360; i += 30) {
                    double rad = 4.0;
                    double px = rainTargetPos.x + rad * Math.cos(Math.toRadians(i));
                    double pz = rainTargetPos.z + rad * Math.sin(Math.toRadians(i));
                    serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, rainTargetPos.y + 0.1, pz, 1, 0, 0, 0, 0);
                }
            }
            // The impact happens on the tick the 15-tick delay reaches zero, which is 43 ticks
            // after the attack was triggered.
            if (rainDelayTick == 0 && rainTargetPos != null) {
                executeArrowRainImpact();
            }
        }
    }

    /**
     * Dispatches on the type chosen in triggerRangedAttack. The rain does not hit now: it records
     * where the target stands and starts a 15-tick delay that tick counts down. targetToHit is
     * cleared afterwards in every case.
     */
    private void executeShot() {
        if (this.currentAttackType == 1 && targetToHit != null) {
            shootSpectralArrow(targetToHit);
        } else if (this.currentAttackType == 2 && targetToHit != null) {
            rainTargetPos = targetToHit.position();
            rainDelayTick = 15;
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.5f, 0.6f);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.FIREWORK, this.getX(), this.getY() + 2.0, this.getZ(), 20, 0.2, 0.5, 0.2, 0.15);
            }
        } else if (this.currentAttackType == 3 && targetToHit != null) {
            shootFireballArrow(targetToHit);
        }
        targetToHit = null;
    }

    private void shootSpectralArrow(LivingEntity target) {
        // Aims eye to eye and launches from just below the eye at speed 2.5, with inaccuracy 1.0
        // and a small 0.05 upward bias. The configured damage replaces the arrow's default base
        // damage.
        Vec3 shootDir = target.getEyePosition().subtract(this.getEyePosition()).normalize();
        
        SpectralArrow arrow = new SpectralArrow(
                this.level(), this, new ItemStack(Items.SPECTRAL_ARROW), null);
        arrow.setPos(this.getX(), this.getEyeY() - 0.1, this.getZ());
        arrow.shoot(shootDir.x, shootDir.y + 0.05, shootDir.z, 2.5f, 1.0f);
        arrow.setBaseDamage(ServerConfig.getCursedArcherSpectralArrowDamage());
        this.level().addFreshEntity(arrow);
        
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 1.2f, 0.9f);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIT, this.getX() + shootDir.x, this.getEyeY(), this.getZ() + shootDir.z, 10, 0.2, 0.2, 0.2, 0.1);
        }
    }

    private void shootFireballArrow(LivingEntity target) {
        Vec3 shootDir = target.getEyePosition().subtract(this.getEyePosition()).normalize();
        
        // The normalized aim scaled by 1.5 becomes the fireball's movement, and 1 is its explosion
        // power. It starts 1.2 blocks ahead of the archer along the horizontal aim.
        LargeFireball fireball = new LargeFireball(
                this.level(), this, shootDir.scale(1.5), 1);
        fireball.setPos(this.getX() + shootDir.x * 1.2, this.getEyeY(), this.getZ() + shootDir.z * 1.2);
        this.level().addFreshEntity(fireball);
        
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.5f, 1.2f);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX() + shootDir.x, this.getEyeY(), this.getZ() + shootDir.z, 1, 0, 0, 0, 0);
            serverLevel.sendParticles(ParticleTypes.LAVA, this.getX() + shootDir.x, this.getEyeY(), this.getZ() + shootDir.z, 15, 0.3, 0.3, 0.3, 0.1);
        }
    }

    private void executeArrowRainImpact() {
        // Without a server level or a mark this only clears the mark.
        if (this.level() instanceof ServerLevel serverLevel && rainTargetPos != null) {
            serverLevel.playSound(null, rainTargetPos.x, rainTargetPos.y, rainTargetPos.z, 
                    SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.0f, 1.5f);
            serverLevel.sendParticles(ParticleTypes.EXPLOSION, rainTargetPos.x, rainTargetPos.y + 0.5, rainTargetPos.z, 5, 1.0, 0.5, 1.0, 0.1);

            // Спавн стріл, що падають у радіусі 3 блоків
            for (int i = 0; i < 12; i++) {
                // Offsets fall in [-3, 3) on x and z, so the 12 arrows land in a 6-by-6 square
                // around the mark. Each spawns 12 blocks up and is shot straight down at speed 2.0
                // with inaccuracy 2.0.
                double offsetX = (random.nextDouble() - 0.5) * 6.0;
                double offsetZ = (random.nextDouble() - 0.5) * 6.0;
                
                Arrow fallingArrow = new Arrow(this.level(), 
                        rainTargetPos.x + offsetX, 
                        rainTargetPos.y + 12.0, 
                        rainTargetPos.z + offsetZ, 
                        new ItemStack(Items.ARROW), null);
                // Owning the arrows makes their hits credit this archer and lets the
                // projectile-owner check in hurt reject them on faction members.
                fallingArrow.setOwner(this);
                fallingArrow.shoot(0, -2.0, 0, 2.0f, 2.0f);
                fallingArrow.setBaseDamage(ServerConfig.getCursedArcherArrowRainArrowDamage());
                this.level().addFreshEntity(fallingArrow);
                
                // Полум'я на шляху падіння стріли
                serverLevel.sendParticles(ParticleTypes.FLAME, rainTargetPos.x + offsetX, rainTargetPos.y + 3.0, rainTargetPos.z + offsetZ, 3, 0.2, 1.0, 0.2, 0.05);
            }

            // Миттєва шкода всім цілям у зоні (радіус 4 блоки)
            List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, 
                    AABB.ofSize(rainTargetPos, 8, 8, 8), 
                    e -> e != this && e.isAlive() && !(e instanceof CursedMob));
            
            float aoeDmg = (float) ServerConfig.getCursedArcherArrowRainAoeDamage();
            for (LivingEntity entity : targets) {
                entity.hurt(damageSources().mobAttack(this), aoeDmg);
                entity.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0));
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
            }
        }
        // Cleared even when the impact did not run, so each mark is used at most once.
        rainTargetPos = null;
    }

    @Override
    protected void tickDeath() {
        // Replaces the vanilla 20-tick removal: the body stays for 135 ticks while predicate holds
        // the death animation, and only the server removes it.
        this.deathTime++;
        if (this.deathTime >= 135) {
            if (!this.level().isClientSide) {
                this.remove(Entity.RemovalReason.KILLED);
            }
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Without a canContinueToUse override, the goal keeps running only while canUse holds, that
     * is, while the target exists and is alive. seeTime counts consecutive ticks of line of sight
     * and resets to zero when sight is lost.
     */
    private static class CursedArcherAttackGoal extends Goal {
        private final CursedArcherEntity archer;
        private int seeTime = 0;

        public CursedArcherAttackGoal(CursedArcherEntity archer) {
            this.archer = archer;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.archer.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public void start() {
            this.seeTime = 0;
        }

        @Override
        public void tick() {
            LivingEntity target = this.archer.getTarget();
            if (target != null) {
                boolean canSee = this.archer.getSensing().hasLineOfSight(target);
                if (canSee) this.seeTime++;
                else this.seeTime = 0;

                double dist = this.archer.distanceTo(target);
                // Within 24 blocks and in sight, the archer retreats under 8 blocks, issues no new
                // path between 8 and 16, and closes in above 16. Out of sight or beyond 24 blocks
                // it chases at speed 1.25.
                if (dist <= 24.0 && canSee) {
                    this.archer.getLookControl().setLookAt(target, 30f, 30f);
                    
                    // The retreat point mirrors the target through the archer: an archer at x=10
                    // and a target at x=5 gives x=15, using the target's Y for height.
                    if (dist < 8.0) {
                        // Відхід якщо занадто близько
                        this.archer.getNavigation().moveTo(this.archer.getX() + (this.archer.getX() - target.getX()), 
                                target.getY(), 
                                this.archer.getZ() + (this.archer.getZ() - target.getZ()), 1.1);
                    } else if (dist > 16.0) {
                        // Наближення для виходу на оптимальну дистанцію
                        this.archer.getNavigation().moveTo(target, 1.2);
                    }
                } else {
                    this.archer.getNavigation().moveTo(target, 1.25);
                }

                // Needs 10 ticks of unbroken sight, so each loss of sight delays the next shot by
                // at least half a second.
                if (canSee && this.seeTime >= 10 && this.archer.attackCooldown <= 0) {
                    this.archer.triggerRangedAttack(target);
                }
            }
        }
    }
}
