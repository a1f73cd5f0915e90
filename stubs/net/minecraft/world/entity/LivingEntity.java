// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.jetbrains.annotations.Nullable;

/** Attributes, health, hurt with invulnerability frames, effects, death and drops, and walking physics. */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    protected float lastHurt;
    public int hurtTime;
    public int hurtDuration = 10;
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float zza;
    protected boolean jumping;
    private float speed;
    @Nullable private LivingEntity lastHurtByMob;
    @Nullable private List<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        supplier.values().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    // ── Attributes and health ─────────────────────────────────────────────

    @Nullable
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("No attribute " + attribute.name() + " on " + this);
        return instance.getValue();
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    @Override public float getYHeadRot() { return yHeadRot; }
    /**
     * Always false in this stub; in Minecraft it is true while the entity holds up a shield it is
     * using.
     */
    public boolean isBlocking() { return false; }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player player && (player.isCreative() || player.isSpectator()));
    }

    // ── Damage ────────────────────────────────────────────────────────────

    /**
     * While more than half of the invulnerability frames remain, only the part of a hit above the
     * last one lands.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying() || amount <= 0.0F) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            this.invulnerableTime = 20;
            this.hurtTime = this.hurtDuration;
        }
        this.lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) this.lastHurtByMob = attacker;
        // Health drops by the whole dealt amount in this stub, with no reduction for armor,
        // enchantments or effects; Minecraft's actuallyHurt applies those reductions first.
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    @Override
    protected void checkFallDamage(float distance) {
        if (distance > 3.0F) hurt(damageSources().fall(), (float) Math.ceil(distance - 3.0F));
    }

    public void die(DamageSource source) {
        // Death always goes ahead in this stub because no LivingDeathEvent is posted first; under
        // NeoForge that event can cancel the death before any loot drops.
        if (dead) return;
        this.dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            this.capturedDrops = new ArrayList<>();
            if (shouldDropLoot()) dropAllDeathLoot(serverLevel, source);
            Collection<ItemEntity> drops = this.capturedDrops;
            this.capturedDrops = null;
            LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, source.getEntity() instanceof Player));
            if (!event.isCanceled()) drops.forEach(serverLevel::addFreshEntity);
        }
    }

    public boolean shouldDropLoot() { return true; }

    /**
     * No experience orbs drop in this stub, unlike Minecraft, where death loot includes experience
     * for mobs killed by a player.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource damageSource) {
        // In this stub, a player counts as the killer only when the killing source's entity is a
        // player; Minecraft counts any player hit within the last 100 ticks.
        boolean hitByPlayer = damageSource.getEntity() instanceof Player;
        dropFromLootTable(damageSource, hitByPlayer);
        dropCustomDeathLoot(level, damageSource, hitByPlayer);
        dropEquipment();
    }

    /** The stand-in has no loot tables, so nothing drops here. */
    protected void dropFromLootTable(DamageSource damageSource, boolean hitByPlayer) {
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean hitByPlayer) {
    }

    protected void dropEquipment() {
    }

    protected ResourceKey<LootTable> getDefaultLootTable() {
        return ResourceKey.create(getType().toString());
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float offsetY) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + offsetY, getZ(), stack);
        if (capturedDrops != null) capturedDrops.add(item);
        else level().addFreshEntity(item);
        return item;
    }

    protected void tickDeath() {
        this.deathTime++;
        if (this.deathTime >= 20 && !level().isClientSide) remove(RemovalReason.KILLED);
    }

    // ── Effects ───────────────────────────────────────────────────────────

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** HARM hurts at once (6 per level, as magic from the source's owner); others are kept for their duration. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (effect.getEffect().instant()) {
            Entity owner = source instanceof AreaEffectCloud cloud ? cloud.getOwner() : source;
            hurt(damageSources().indirectMagic(source, owner), (float) (6 << effect.getAmplifier()));
            return true;
        }
        // In this stub, a new effect replaces any effect of the same kind outright; Minecraft
        // merges them instead and keeps the stronger amplifier or the longer duration.
        activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }

    // ── Ticking and movement ──────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        this.yBodyRotO = yBodyRot;
        this.yHeadRotO = yHeadRot;
        // As the base tick does, before the subclass's own tick code runs.
        if (hurtTime > 0) hurtTime--;
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isDeadOrDying()) {
            tickDeath();
            return;
        }
        if (!level().isClientSide) serverAiStep();
        travel();
    }

    protected void serverAiStep() {
    }

    /**
     * xxa (sideways) and zza (forward) are turned by yRot and scaled by speed; ground friction
     * 0.546, air drag 0.91, gravity 0.08.
     */
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        if (jumping && onGround()) motion = new Vec3(motion.x, 0.42, motion.z);
        else if (jumping && isInWater()) motion = motion.add(0, 0.04, 0);
        double yaw = Math.toRadians(getYRot());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        double accel = speed * (onGround() ? 0.4 : 0.08);
        double ix = (xxa * cos - zza * sin) * accel;
        double iz = (zza * cos + xxa * sin) * accel;
        motion = motion.add(ix, 0, iz);
        setDeltaMovement(motion);
        move(motion);
        motion = getDeltaMovement();
        double friction = onGround() ? 0.546 : 0.91;
        double dy = (motion.y - 0.08) * 0.98;
        setDeltaMovement(motion.x * friction, onGround() && dy < 0 ? 0 : dy, motion.z * friction);
        if (xxa != 0 || zza != 0) this.yBodyRot = getYRot();
    }
}
