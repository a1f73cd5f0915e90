// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Position, motion with block collision, rotations, size from the type, tags and removal. */
public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private final int id;
    private final UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean hasImpulse;
    public int tickCount;
    public int invulnerableTime;
    public float fallDistance;
    private boolean silent;
    @Nullable private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = level.nextEntityId();
        this.random = RandomSource.create(level.random.nextLong());
        this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }

    @Nullable
    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    // ── Position and size ─────────────────────────────────────────────────

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double heightFraction) { return position.y + getBbHeight() * heightFraction; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    /**
     * Size always comes from the type, so pose or scale never change it, unlike the game.
     */
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    public AABB getBoundingBox() { return bb; }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        double w = getBbWidth() / 2.0;
        this.bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ── Rotation ──────────────────────────────────────────────────────────

    public float getYRot() { return yRot; }
    /**
     * Non-finite angles are stored as given, whereas the game rejects them.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /**
     * Head yaw is just the body yaw here, whereas the game keeps a separate head rotation on
     * living entities.
     */
    public float getYHeadRot() { return yRot; }

    /** Yaw 0 looks toward +Z; negative pitch looks up. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(getXRot());
        double yaw = Math.toRadians(getYHeadRot());
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // ── Motion ────────────────────────────────────────────────────────────

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }
    public void resetFallDistance() { this.fallDistance = 0; }

    /** Moves by delta one axis at a time, stopping at solid blocks; sets onGround and horizontalCollision. */
    public void move(Vec3 delta) {
        double dy = delta.y;
        if (collide(0, dy, 0)) {
            // A fall lands on the highest floor in its way.
            dy = 0;
            // Candidate floors are whole-number heights only, so a fall onto a partial shape such
            // as a slab stops at the block boundary, not at the shape's top as in the game; for
            // example, y 5.5 falling by 2 onto a block in cell 3 tries tops 5 and 4 and ends at 4.
            for (double top = Math.floor(getY()); delta.y < 0 && top >= getY() + delta.y && !collide(0, top - getY(), 0); top--) {
                dy = top - getY();
            }
        }
        if (dy != 0) setPos(getX(), getY() + dy, getZ());
        // An axis blocked anywhere along its step does not move at all, whereas the game moves up
        // to the surface and can step up.
        double dx = collide(delta.x, 0, 0) ? 0 : delta.x;
        if (dx != 0) setPos(getX() + dx, getY(), getZ());
        double dz = collide(0, 0, delta.z) ? 0 : delta.z;
        if (dz != 0) setPos(getX(), getY(), getZ() + dz);
        this.horizontalCollision = dx != delta.x || dz != delta.z;
        boolean landed = delta.y < 0 && dy != delta.y;
        if (dy < 0) this.fallDistance -= (float) dy;
        if (landed && !onGround && fallDistance > 0) checkFallDamage(fallDistance);
        this.onGround = landed || (delta.y == 0 && collide(0, -0.01, 0));
        if (onGround) this.fallDistance = 0;
        if (dy != delta.y || dx != delta.x || dz != delta.z) {
            setDeltaMovement(dx == delta.x ? deltaMovement.x : 0, dy == delta.y ? deltaMovement.y : 0, dz == delta.z ? deltaMovement.z : 0);
        }
    }

    protected void checkFallDamage(float distance) {
    }

    private boolean collide(double dx, double dy, double dz) {
        AABB moved = bb.move(dx, dy, dz);
        for (int x = (int) Math.floor(moved.minX); x < Math.ceil(moved.maxX); x++) {
            for (int y = (int) Math.floor(moved.minY); y < Math.ceil(moved.maxY); y++) {
                for (int z = (int) Math.floor(moved.minZ); z < Math.ceil(moved.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the block at the feet counts, and only as the water block itself, whereas the game
     * checks fluid across the whole box.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER); }

    // ── Life cycle ────────────────────────────────────────────────────────

    public void tick() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = yRot;
        this.xRotO = xRot;
        this.tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
    }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { this.removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public DamageSources damageSources() { return level.damageSources(); }
    /**
     * No teams exist here, so no entity is allied, whereas the game compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean isSpectator() { return false; }

    // ── Tags, sound, messages ─────────────────────────────────────────────

    public Set<String> getTags() { return tags; }
    /**
     * There is no cap here, whereas the game refuses new tags once an entity has 1024.
     */
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean isSilent() { return silent; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public void sendSystemMessage(Component message) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + position + "]";
    }
}
