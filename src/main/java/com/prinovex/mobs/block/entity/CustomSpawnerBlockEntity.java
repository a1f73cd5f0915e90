/*
 * Runs a mob spawner block that reacts to nearby players. On each server tick, serverTick does
 * three things: on a fixed interval it refreshes the player count through evaluateConditions, it
 * recounts this spawner's living mobs through countLivingSpawnerMobs, and then it either waits out
 * a respawn cooldown, spawns a fresh wave, or tops up the running session. getActiveTier picks the
 * tier whose player threshold is highest among those met, and spawnWave places that tier's entity
 * types at open spots found by findValidSpawnPos until mobCap is reached. Spawned mobs are tracked
 * both by remembered UUIDs and by an entity tag built from the block position. Settings come from
 * the setters or updateFromPayload, and all state is written to NBT, which also serves as the
 * client update tag that feeds clientTick's particle check.
 */
package com.prinovex.mobs.block.entity;

import com.prinovex.mobs.init.BlockEntityInit;
import com.prinovex.mobs.network.UpdateCustomSpawnerPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Server-managed procedural mob spawner.
 *
 * <p>Handles scanning nearby players, tier selection, procedural spawning, configuration
 * persistence, and a client-only particle effect.</p>
 */
public class CustomSpawnerBlockEntity extends BlockEntity {

    // ── Inner data classes ───────────────────────────────────────────────────

    /** One entry in a spawn tier: a specific entity type and how many to spawn. */
    public static class MobEntry {
        /** Resource id of the EntityType, e.g. "minecraft:zombie". */
        public String entityId;
        /**
         * How many of this entity type the tier asks for; spawnWave may place fewer when mobCap is
         * reached or no open spot is found.
         */
        public int count;

        public MobEntry(String entityId, int count) {
            this.entityId = entityId;
            this.count = count;
        }

        /**
         * Writes the keys "id" and "count", which load reads back; the count is stored as is,
         * without clamping.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", this.entityId);
            tag.putInt("count", this.count);
            return tag;
        }

        public static MobEntry load(CompoundTag tag) {
            // A missing or non-positive count becomes 1, so a loaded entry always asks for at
            // least one mob.
            return new MobEntry(tag.getString("id"), Math.max(1, tag.getInt("count")));
        }
    }

    /**
     * One spawn tier. The tier activates when at least {@code minPlayers} players are nearby.
     * The highest qualifying tier is selected each check cycle.
     */
    public static class SpawnTier {
        /** Minimum nearby players required to activate this tier. */
        public int minPlayers;
        /** Mobs that comprise the spawn wave for this tier. */
        public List<MobEntry> mobs;

        public SpawnTier(int minPlayers, List<MobEntry> mobs) {
            this.minPlayers = minPlayers;
            this.mobs = mobs;
        }

        /**
         * Serialises the threshold under "min_players" and each entry, in list order, under
         * "mobs"; SpawnTier.load expects exactly these keys.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putInt("min_players", this.minPlayers);
            ListTag mobsList = new ListTag();
            for (MobEntry entry : this.mobs) {
                mobsList.add(entry.save());
            }
            tag.put("mobs", mobsList);
            return tag;
        }

        public static SpawnTier load(CompoundTag tag) {
            // A missing key reads as 0 and a missing "mobs" list gives an empty tier, which spawns
            // nothing.
            int min = tag.getInt("min_players");
            List<MobEntry> list = new ArrayList<>();
            ListTag mobsList = tag.getList("mobs", Tag.TAG_COMPOUND);
            for (int i = 0; i < mobsList.size(); i++) {
                list.add(MobEntry.load(mobsList.getCompound(i)));
            }
            return new SpawnTier(min, list);
        }
    }

    // ── Persistent state ─────────────────────────────────────────────────────

    private boolean isActive = true;
    /** Detection / enabling radius: players inside this radius can activate the spawner. */
    private double playerScanRadius = 16.0;
    /** Radius around the spawner in which mobs are placed. */
    private double spawnRadius = 6.0;
    /**
     * Base delay between top-up waves, in ticks; serverTick multiplies it by 4, so the default of
     * 300 becomes 1200 ticks between waves inside a session.
     */
    private int spawnCooldownTicks = 300;
    /**
     * Ticks to wait after the last tracked mob dies before a fresh wave may spawn; measured
     * against lastAllMobsDeadTime.
     */
    private int respawnCooldownTicks = 1200;
    /**
     * Upper bound on tracked living mobs; spawnWave stops adding mobs once the alive count plus
     * the new ones reaches it.
     */
    private int mobCap = 8;
    /**
     * serverTick re-scans players only when game time is a multiple of this value, so with 20 the
     * cached player count can be up to 19 ticks old.
     */
    private int checkInterval = 20;
    /**
     * Selects between the three-tier layout and the single-tier layout when tiers are built.
     */
    private boolean scaleWithPlayers = true;
    /** Spawner mob type key (see {@link SpawnerMobType}). */
    private String mobType = "kobolds";
    /** Base mob count for single-tier spawning, or low-tier scaling. */
    private int baseCount = 2;
    /** Time-of-day restriction. */
    private SpawnerTimeMode timeMode = SpawnerTimeMode.ALL;

    /** Current server-side cooldown countdown. */
    private int cooldownTimer = 0;
    /**
     * Set only when a fresh wave starts a session, not on top-ups; exposed through its getter and
     * persisted.
     */
    private long lastInitialSpawnTime = 0L;
    /**
     * Game time of the latest wave of either kind; the top-up branch measures its cooldown from
     * this value.
     */
    private long lastSpawnTime = 0L;
    /** Game-time at which all spawner mobs were last simultaneously dead. Used for respawn cooldown. */
    private long lastAllMobsDeadTime = 0L;
    /** True while at least one spawner-spawned mob is alive in the arena. */
    private boolean inCombatSession = false;

    /**
     * Kept in no particular order; getActiveTier compares thresholds itself, so order does not
     * affect which tier is chosen.
     */
    private final List<SpawnTier> tiers = new ArrayList<>();
    /**
     * Can hold UUIDs of entities that are not currently loaded, because countLivingSpawnerMobs
     * drops an entry only when the entity is found and is dead or removed.
     */
    private final List<UUID> spawnedMobUuids = new ArrayList<>();

    // Cached runtime state used for sync and rendering.
    private int lastDetectedPlayers = 0;
    /**
     * Refreshed every tick by serverTick and raised by spawnWave right after it spawns, so cap
     * checks see the new mobs before the next recount.
     */
    private int lastNearbyEntities = 0;
    /**
     * Only changes in this flag trigger a block update, so the client's particle effect switches
     * on and off with player presence.
     */
    private boolean hasNearbyPlayers = false;

    // ── Constructor ───────────────────────────────────────────────────────────

    public CustomSpawnerBlockEntity(BlockPos pos, BlockState state) {
        // Binds the entity to the block entity type registered in BlockEntityInit, which has to be
        // available before any spawner is placed.
        super(BlockEntityInit.CUSTOM_SPAWNER.get(), pos, state);
        // Gives a freshly placed spawner working tiers built from the default settings;
        // loadAdditional later replaces them if saved tiers exist.
        this.setupDefaultTiers();
    }

    /** Builds the default one- or three-tier configuration from the current mob type settings. */
    private void setupDefaultTiers() {
        // Returns early if tiers already exist, so defaults never overwrite tiers that are already
        // set.
        if (!this.tiers.isEmpty()) {
            return;
        }
        SpawnerMobType type = SpawnerMobType.fromId(this.mobType);
        // With the default baseCount of 2 this gives tiers of 2, 3 (round of 3.2) and 5 mobs for
        // one, two and three or more players.
        if (this.scaleWithPlayers) {
            this.tiers.add(buildTier(1, type, Math.max(1, this.baseCount)));
            this.tiers.add(buildTier(2, type, (int) Math.round(this.baseCount * 1.6)));
            this.tiers.add(buildTier(3, type, this.baseCount * 2 + 1));
        } else {
            // Without scaling there is a single tier, which is active whenever at least one player
            // is present.
            this.tiers.add(buildTier(1, type, Math.max(1, this.baseCount)));
        }
    }

    // ── Server tick (main logic) ─────────────────────────────────────────────

    /**
     * Called every server tick for all loaded CustomSpawnerBlockEntities.
     *
     * <p>State machine per visit:
     * <ol>
     *   <li>Check player conditions every {@code checkInterval} ticks.</li>
     *   <li>While a combat session is active (spawner mobs alive), only top up the wave on cooldown.
     *       When they all die, start the {@code respawnCooldownTicks} timer.</li>
     *   <li>After respawn cooldown, spawn a fresh wave and start a new combat session.</li>
     *   <li>Hard cap: never spawn more than {@code mobCap} at once.</li>
     * </ol>
     * </p>
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CustomSpawnerBlockEntity be) {
        // The spawner logic only runs on the server; ServerLevel is needed for entity lookups,
        // spawning and particle packets.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // While switched off, the spawner clears its presence and session flags so it restarts
        // cleanly once re-enabled. The cooldown timer is left frozen.
        if (!be.isActive) {
            be.hasNearbyPlayers = false;
            be.inCombatSession = false;
            return;
        }

        // Uses the game-time modulo so all spawners with the same interval scan on the same ticks,
        // however long each has been loaded.
        if (serverLevel.getGameTime() % be.checkInterval == 0L) {
            be.evaluateConditions(serverLevel, pos);
        }

        // This countdown serves as a UI hint; the spawn decisions below use game-time differences,
        // not this timer.
        if (be.cooldownTimer > 0) {
            be.cooldownTimer--;
        }

        long currentTime = serverLevel.getGameTime();

        // Refresh living mob count.
        int spawnerMobsAlive = be.countLivingSpawnerMobs(serverLevel, pos);
        // Recounted on every tick, not only on scan ticks, so deaths are noticed within one tick
        // and the cap checks use fresh numbers.
        be.lastNearbyEntities = spawnerMobsAlive;

        // ── Combat session dead-check ────────────────────────────────────────
        if (be.inCombatSession && spawnerMobsAlive <= 0) {
            // When the last tracked mob dies, the session ends and the respawn countdown starts
            // from this tick. For example, with death at tick 5000 and a respawn cooldown of 1200,
            // the next fresh wave can come at tick 6200.
            be.inCombatSession = false;
            be.lastAllMobsDeadTime = currentTime;
            be.cooldownTimer = 0;
            be.setChanged();
        } else if (!be.inCombatSession && spawnerMobsAlive > 0) {
            // Spawner mobs are alive outside a session – treat as a combat session.
            be.inCombatSession = true;
        }

        // Spawning requires a nearby player and a valid time-of-day.
        if (be.lastDetectedPlayers <= 0) {
            // With no player in the scan box, nothing spawns, but the session bookkeeping above
            // still runs, so the respawn countdown keeps running while players are away.
            return;
        }
        // Time-of-day gating is delegated to SpawnerTimeMode and applies to fresh waves and
        // top-ups alike.
        if (!be.canSpawnAtCurrentTime(serverLevel)) {
            return;
        }

        // Outside a session, the only thing to decide is whether a fresh wave may start.
        if (!be.inCombatSession) {
            // ── NO active combat: consider respawn ───────────────────────────
            if (be.lastAllMobsDeadTime > 0L
                    && currentTime - be.lastAllMobsDeadTime < be.respawnCooldownTicks) {
                // Still in respawn cooldown; wait.
                return;
            }
            // Hard cap check before respawn.
            if (be.lastNearbyEntities >= be.mobCap) {
                // A lastAllMobsDeadTime of 0 means no session has ended yet, so the first wave
                // skips the respawn wait. This cap check still stops a wave if tracked mobs are
                // somehow at or above the cap.
                return;
            }
            // Spawn a fresh wave and start a new combat session.
            SpawnTier targetTier = be.getActiveTier();
            // A null tier means no tier's minPlayers is met by the current player count, so
            // nothing spawns and the session does not start.
            if (targetTier != null) {
                be.spawnWave(serverLevel, pos, targetTier);
                be.lastInitialSpawnTime = currentTime;
                be.lastSpawnTime = currentTime;
                be.inCombatSession = true;
                // Starts the visible countdown at four times the base cooldown, matching the delay
                // the top-up branch enforces within the session.
                be.cooldownTimer = be.spawnCooldownTicks * 4; // guard cooldown within session
                be.setChanged();
            }
        } else {
            // ── Combat session active: top up, with a longer cooldown while mobs are still present ──
            boolean mobStillPresent = spawnerMobsAlive > 0;
            // The cooldown is measured from lastSpawnTime. Example: base 300 gives 1200; with the
            // last spawn at tick 1000 and the current tick 1500, 500 ticks have passed.
            int effectiveCooldown = mobStillPresent ? be.spawnCooldownTicks * 4 : be.spawnCooldownTicks;
            long timeSinceLastSpawn = currentTime - be.lastSpawnTime;
            if (timeSinceLastSpawn < effectiveCooldown) {
                // Continuing that example, the UI timer is set to 700 and the method returns
                // without spawning.
                be.cooldownTimer = (int) (effectiveCooldown - timeSinceLastSpawn);
                return;
            }
            if (be.lastNearbyEntities >= be.mobCap) {
                // Already at cap; just update the UI timer and wait.
                be.cooldownTimer = 40;
                // At the cap, the timer shows a short fixed wait of 40 ticks; the real check
                // repeats on every tick anyway.
                return;
            }
            // Uses the latest player count, so a top-up can come from a larger tier than the wave
            // that started the session.
            SpawnTier targetTier = be.getActiveTier();
            if (targetTier != null) {
                be.spawnWave(serverLevel, pos, targetTier);
                be.lastSpawnTime = currentTime;
                be.cooldownTimer = be.spawnCooldownTicks * 4;
                be.setChanged();
            } else {
                // With no matching tier, the timer shows the scan interval, after which the player
                // count is refreshed.
                be.cooldownTimer = be.checkInterval;
            }
        }
    }

    /** Smoke/flame particles while active and players are nearby. Pure visual effect – client-only. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, CustomSpawnerBlockEntity be) {
        // Reads the synced flags and the time mode on the client, so particles only appear when
        // the server would be willing to spawn.
        if (!be.isActive || !be.hasNearbyPlayers || !be.canSpawnAtCurrentTime(level)) {
            return;
        }
        RandomSource random = level.random;
        // Per tick, smoke appears 40 percent of the time, and flame shows in 20 percent of those,
        // about 8 percent of ticks overall.
        if (random.nextFloat() < 0.4F) {
            // Each offset lies within ±0.35 of the block centre, so particles stay inside the
            // block's outline.
            double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.7;
            double y = pos.getY() + 0.5 + (random.nextDouble() - 0.5) * 0.7;
            double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.7;
            level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0, 0.02, 0.0);
            if (random.nextFloat() < 0.2F) {
                level.addParticle(ParticleTypes.FLAME, x, y, z, 0.0, 0.01, 0.0);
            }
        }
    }

    // ── Condition evaluation ─────────────────────────────────────────────────

    /**
     * Rebuilds cached state from the world: counts living players within the scan box and
     * the living spawner mobs, and sends a block update when player presence changes.
     */
    private void evaluateConditions(ServerLevel serverLevel, BlockPos pos) {
        // Inflating the unit block box gives a scan area that is half as tall as it is wide: with
        // the default radius of 16, it is 33 by 17 by 33 blocks centred on the spawner.
        AABB scanBox = new AABB(pos).inflate(this.playerScanRadius, this.playerScanRadius / 2.0, this.playerScanRadius);
        // Spectators and dead players are left out, so they neither activate the spawner nor raise
        // the tier.
        List<Player> players = serverLevel.getEntitiesOfClass(
            Player.class,
            scanBox,
            p -> !p.isSpectator() && p.isAlive()
        );

        // Each player in the box counts once, and this number is what getActiveTier compares to
        // the tier thresholds.
        this.lastDetectedPlayers = players.size();
        boolean previousNear = this.hasNearbyPlayers;
        this.hasNearbyPlayers = this.lastDetectedPlayers > 0;
        // Refreshes the mob count here as well, so both cached numbers match after a scan.
        this.lastNearbyEntities = this.countLivingSpawnerMobs(serverLevel, pos);

        // Sending the update only on a change in presence avoids a packet on every scan. Flag 3
        // notifies neighbours and sends the change to clients.
        if (previousNear != this.hasNearbyPlayers) {
            // Keep the block state signal synchronized for rendering/update packets.
            serverLevel.sendBlockUpdated(pos, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    /**
     * Counts living spawner-spawned mobs by combining:
     *
     * <ul>
     *     <li>remembered UUIDs from this BE,</li>
     *     <li>nearby entity tag scans,</li>
     * </ul>
     *
     * The call also prunes dead/removed entities from the remembered list.
     */
    public int countLivingSpawnerMobs(ServerLevel serverLevel, BlockPos pos) {
        // Prunes only entities that are found and are dead or removed; an entity the lookup does
        // not find is kept for later checks.
        this.spawnedMobUuids.removeIf(spawnedUuid -> {
            Entity candidate = serverLevel.getEntity(spawnedUuid);
            return candidate != null && (!candidate.isAlive() || candidate.isRemoved());
        });

        // A set, so a mob found both by UUID and by tag is counted once.
        Set<UUID> livingSpawnerMobs = new HashSet<>();

        // Remembered mobs count only within this distance of the block centre; by default max(64,
        // 32) = 64 blocks, compared as the square 4096.
        double maxDist = Math.max(64.0, this.playerScanRadius * 2.0);
        double maxDistSq = maxDist * maxDist;

        // This pass catches tracked mobs that have wandered outside the tag-scan box but are still
        // within the distance limit.
        for (UUID uuid : this.spawnedMobUuids) {
            Entity entity = serverLevel.getEntity(uuid);
            if (!(entity instanceof LivingEntity living)) {
                continue;
            }
            if (!living.isAlive() || living.isRemoved()) {
                continue;
            }
            if (entity.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= maxDistSq) {
                livingSpawnerMobs.add(uuid);
            }
        }

        // Built from the packed block position, so each spawner has its own tag; spawnWave adds
        // exactly this tag to every mob it creates.
        String spawnerTag = "spawner_" + pos.asLong();
        // Horizontal reach is the larger of spawnRadius plus 4 and the scan radius, 16 by default,
        // with a fixed 16 blocks up and down.
        AABB capBox = new AABB(pos)
                .inflate(Math.max(this.spawnRadius + 4.0, this.playerScanRadius), 16.0, Math.max(this.spawnRadius + 4.0, this.playerScanRadius));
        // Players are excluded so that a tag on a player never counts as a spawner mob.
        List<LivingEntity> taggedEntities = serverLevel.getEntitiesOfClass(
                LivingEntity.class,
                capBox,
                e -> !(e instanceof Player) && e.isAlive() && !e.isRemoved() && e.getTags().contains(spawnerTag)
        );

        for (LivingEntity tagged : taggedEntities) {
            livingSpawnerMobs.add(tagged.getUUID());
            // Tagged mobs missing from the list, for example after the list was lost, are added
            // back so later counts can find them outside the box.
            if (!this.spawnedMobUuids.contains(tagged.getUUID())) {
                this.spawnedMobUuids.add(tagged.getUUID());
            }
        }

        // Mobs found by both passes are counted once.
        return livingSpawnerMobs.size();
    }

    /**
     * Returns true if at least one mob spawned by this spawner is still alive.
     */
    public boolean hasLivingSpawnerMobs(ServerLevel serverLevel, BlockPos pos) {
        // Shares countLivingSpawnerMobs with the tick, so calling it also prunes and re-adopts
        // entries in the UUID list.
        return countLivingSpawnerMobs(serverLevel, pos) > 0;
    }

    /** Returns the highest tier whose minPlayers ≤ lastDetectedPlayers, or null. */
    @Nullable
    public SpawnTier getActiveTier() {
        // Picks the highest threshold met. With thresholds 1, 2 and 3, two players get tier 2 and
        // five players get tier 3; on equal thresholds, max keeps one of them.
        return this.tiers.stream()
                .filter(t -> this.lastDetectedPlayers >= t.minPlayers)
                .max(Comparator.comparingInt(t -> t.minPlayers))
                .orElse(null);
    }

    // ── Spawning ──────────────────────────────────────────────────────────────

    /**
     * Spawns one wave from the given tier.
     * Caps total new mobs so we never exceed {@code mobCap} in a single burst.
     */
    private void spawnWave(ServerLevel serverLevel, BlockPos pos, SpawnTier tier) {
        // Uses the level's random source for spawn spots and facing, so placement follows the
        // world's random stream.
        RandomSource random = serverLevel.getRandom();
        int spawnedCount = 0;

        // Entries are handled in tier order, so when the cap cuts a wave short, later entries are
        // the ones that get fewer mobs.
        for (MobEntry entry : tier.mobs) {
            // ResourceLocation.parse throws on a malformed id string, while a well-formed but
            // unregistered id just yields an empty Optional.
            Optional<EntityType<?>> typeOpt = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(entry.entityId));
            // Unknown entity ids are skipped, and the rest of the wave still spawns.
            if (typeOpt.isEmpty()) {
                continue;
            }
            EntityType<?> type = typeOpt.get();
            // The cap check includes the mobs this wave has already placed. Example: with a cap of
            // 8 and 5 alive, at most 3 new mobs spawn across all entries.
            for (int i = 0; i < entry.count && this.lastNearbyEntities + spawnedCount < this.mobCap; i++) {
                // A failed search still uses up one of the entry's iterations, so a crowded area
                // yields fewer mobs than the entry's count.
                BlockPos spawnPos = this.findValidSpawnPos(serverLevel, pos, random);
                if (spawnPos == null) {
                    continue;
                }
                // Only Mob instances are placed; other entity types are created and then dropped
                // without entering the world.
                Entity entity = type.create(serverLevel);
                if (entity instanceof Mob mob) {
                    mob.moveTo(
                            spawnPos.getX() + 0.5,
                            spawnPos.getY(),
                            spawnPos.getZ() + 0.5,
                            random.nextFloat() * 360.0F,
                            0.0F
                    );
                    // Marked as a spawner spawn, so the mob's own spawn setup (equipment,
                    // variants, difficulty scaling) runs before it enters the world.
                    mob.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(spawnPos), MobSpawnType.SPAWNER, null);

                    // Tag the mob so it can be tracked.
                    mob.addTag("spawner_" + pos.asLong());
                    // The position tag links the mob to this spawner, and this shared tag marks it
                    // as coming from some custom spawner.
                    mob.addTag("custom_spawner_mob");

                    // Remember the UUID for reliable counting/cleanup.
                    this.spawnedMobUuids.add(mob.getUUID());

                    // The UUID is recorded before the mob is added, so it is tracked from the same
                    // tick it enters the world.
                    serverLevel.addFreshEntityWithPassengers(mob);
                    spawnedCount++;
                    // Spawn particle burst.
                    serverLevel.sendParticles(
                            ParticleTypes.POOF,
                            spawnPos.getX() + 0.5, spawnPos.getY() + 0.5, spawnPos.getZ() + 0.5,
                            12, 0.3, 0.5, 0.3, 0.05
                    );
                }
            }
        }
        // Plays the sound once per wave, and only if at least one mob actually spawned.
        if (spawnedCount > 0) {
            serverLevel.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 1.0F, 1.2F);
            // Raises the cached count right away, so a cap check before the next recount accounts
            // for this wave.
            this.lastNearbyEntities += spawnedCount;
        }
    }

    /** Tries several random world positions that have air above solid ground, within spawnRadius. */
    @Nullable
    private BlockPos findValidSpawnPos(ServerLevel level, BlockPos spawnerPos, RandomSource random) {
        // Gives up after 15 random tries and returns null; callers then skip that mob.
        for (int attempts = 0; attempts < 15; attempts++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The distance runs from 1.5 up to spawnRadius, keeping mobs off the spawner block.
            // With the minimum radius of 2 it spans only 1.5 to 2.
            double dist  = 1.5 + random.nextDouble() * (this.spawnRadius - 1.5);
            int x = spawnerPos.getX() + (int) Math.round(Math.cos(angle) * dist);
            int z = spawnerPos.getZ() + (int) Math.round(Math.sin(angle) * dist);
            // nextInt(3) - 1 gives -1, 0 or +1, so a mob spawns one block below, level with, or
            // one block above the spawner.
            int y = spawnerPos.getY() + random.nextInt(3) - 1; // slight vertical variation
            BlockPos target = new BlockPos(x, y, z);
            // Needs two air blocks for the mob's height and a solid block underneath to stand on.
            if (level.getBlockState(target).isAir()
                    && level.getBlockState(target.above()).isAir()
                    && level.getBlockState(target.below()).isSolid()) {
                return target;
            }
        }
        return null;
    }

    // ── Public state accessors ────────────────────────────────────────────────

    public boolean  isActive()              { return this.isActive; }
    /**
     * Changing only the flag leaves tiers and timers as they were; serverTick sees the new value
     * on the next tick.
     */
    public void     setActive(boolean v)    { this.isActive = v; this.setChanged(); }

    public double getPlayerScanRadius() { return this.playerScanRadius; }
    public void   setPlayerScanRadius(double v) {
        // Clamped to at least 2 blocks, the same floor updateFromPayload uses.
        this.playerScanRadius = Math.max(2.0, v);
        this.setChanged();
    }

    public double getSpawnRadius()        { return this.spawnRadius; }
    public void   setSpawnRadius(double v) {
        // At least 2, so the distance range in findValidSpawnPos stays positive.
        this.spawnRadius = Math.max(2.0, v);
        this.setChanged();
    }

    public int  getSpawnCooldownTicks()   { return this.spawnCooldownTicks; }
    public void setSpawnCooldownTicks(int v) {
        // At least 20 ticks, before the fourfold multiplier in serverTick.
        this.spawnCooldownTicks = Math.max(20, v);
        this.setChanged();
    }

    public int  getMobCap()               { return this.mobCap; }
    public void setMobCap(int v) {
        // At least 1, otherwise no wave could ever spawn.
        this.mobCap = Math.max(1, v);
        this.setChanged();
    }

    /** Current cooldown countdown (use for UI hints). */
    public int getCooldownTimer()         { return this.cooldownTimer; }
    public int getLastDetectedPlayers()   { return this.lastDetectedPlayers; }
    public int getLastNearbyEntities()    { return this.lastNearbyEntities; }
    /**
     * Returns the live list, so callers that change it change what this spawner spawns.
     */
    public List<SpawnTier> getTiers()     { return this.tiers; }

    public boolean isScaleWithPlayers()  { return this.scaleWithPlayers; }
    public void    setScaleWithPlayers(boolean v) {
        this.scaleWithPlayers = v;
        this.setChanged();
    }

    public String getMobType() { return this.mobType; }
    public void setMobType(String mobType) {
        // Only stores the key; tiers are not rebuilt here, only in updateFromPayload and the
        // default setup.
        this.mobType = mobType;
        this.setChanged();
    }

    /**
     * Reads the first entry of the first tier, and falls back to the kobold id when no tier or
     * entry exists.
     */
    public String getPrimaryEntityId() {
        if (this.tiers.isEmpty() || this.tiers.get(0).mobs.isEmpty()) {
            return "prinovex_mobs:kobold";
        }
        return this.tiers.get(0).mobs.get(0).entityId;
    }

    /**
     * Returns the configured base count, not the size of any particular tier.
     */
    public int getPrimaryCount() { return this.baseCount; }

    public SpawnerTimeMode getTimeMode() { return this.timeMode; }
    public void setTimeMode(SpawnerTimeMode timeMode) {
        // Null becomes ALL, so canSpawnAtCurrentTime always has a mode to ask.
        this.timeMode = timeMode != null ? timeMode : SpawnerTimeMode.ALL;
        this.setChanged();
    }

    /** Whether the configured time mode allows spawning at the level's current time. */
    public boolean canSpawnAtCurrentTime(Level level) {
        // Clients call this too, from clientTick, using the synced time mode.
        return this.timeMode.canSpawn(level);
    }

    /** Applies server-side validation and rebuilds the tiers from the new settings. */
    public void updateFromPayload(UpdateCustomSpawnerPayload payload) {
        // Applies the same floors as the individual setters, so values from the network cannot go
        // below them.
        this.isActive = payload.isActive();
        this.scaleWithPlayers = payload.scaleWithPlayers();
        this.playerScanRadius = Math.max(2.0, payload.playerScanRadius());
        this.spawnRadius = Math.max(2.0, payload.spawnRadius());
        this.spawnCooldownTicks = Math.max(20, payload.cooldownTicks());
        this.respawnCooldownTicks = Math.max(20, payload.respawnCooldownTicks());
        this.mobCap = Math.max(1, payload.mobCap());
        // The mob type key is taken as sent; resolving it is left to SpawnerMobType.fromId.
        this.mobType = payload.mobType();
        this.baseCount = Math.max(1, payload.count());
        this.timeMode = SpawnerTimeMode.fromId(payload.timeMode());

        SpawnerMobType type = SpawnerMobType.fromId(this.mobType);
        // Clearing first means tiers added through getTiers are replaced. Session timers and
        // tracked mobs are kept, so a running session continues under the new tiers.
        this.tiers.clear();
        if (this.scaleWithPlayers) {
            this.tiers.add(buildTier(1, type, this.baseCount));
            this.tiers.add(buildTier(2, type, (int) Math.round(this.baseCount * 1.6)));
            this.tiers.add(buildTier(3, type, this.baseCount * 2 + 1));
        } else {
            this.tiers.add(buildTier(1, type, this.baseCount));
        }
        this.setChanged();
        // Pushes the new settings to clients right away, since setChanged alone only marks the
        // chunk for saving.
        if (this.level instanceof ServerLevel serverLevel) {
            serverLevel.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    /**
     * Splits targetCount across the mob type's weighted ratios, one entry per ratio.
     */
    private SpawnTier buildTier(int minPlayers, SpawnerMobType type, int targetCount) {
        List<MobEntry> entries = new ArrayList<>();
        List<SpawnerMobType.MobRatio> ratios = type.getRatios();
        // With no ratios, the whole count goes to a single kobold entry.
        if (ratios.isEmpty()) {
            entries.add(new MobEntry("prinovex_mobs:kobold", targetCount));
            return new SpawnTier(minPlayers, entries);
        }

        // Weights are summed once; a non-positive total is replaced with 1 to avoid division by
        // zero.
        int totalWeight = ratios.stream().mapToInt(SpawnerMobType.MobRatio::weight).sum();
        if (totalWeight <= 0) {
            totalWeight = 1;
        }
        // Every entry but the last takes its rounded share and subtracts it from the remainder.
        int remaining = targetCount;
        for (int i = 0; i < ratios.size(); i++) {
            SpawnerMobType.MobRatio ratio = ratios.get(i);
            int count;
            // The last entry gets what remains, at least 1. Example: target 5 with weights 3 and 1
            // gives round(3.75) = 4, then 1. Target 1 with weights 1 and 1 gives round(0.5) = 1,
            // then 1, so the total is 2.
            if (i == ratios.size() - 1) {
                count = Math.max(1, remaining);
            } else {
                count = Math.max(1, Math.round((float) targetCount * ratio.weight() / totalWeight));
                remaining -= count;
            }
            entries.add(new MobEntry(ratio.entityId(), count));
        }
        return new SpawnTier(minPlayers, entries);
    }

    // ── Respawn cooldown accessors ───────────────────────────────────────────

    public int  getRespawnCooldownTicks()          { return this.respawnCooldownTicks; }
    /**
     * At least 20 ticks, matching updateFromPayload.
     */
    public void setRespawnCooldownTicks(int v) {
        this.respawnCooldownTicks = Math.max(20, v);
        this.setChanged();
    }
    public long getLastInitialSpawnTime()          { return this.lastInitialSpawnTime; }
    public long getLastAllMobsDeadTime()           { return this.lastAllMobsDeadTime; }
    /**
     * Setting 0 removes any pending respawn wait, since serverTick treats 0 as never having ended
     * a session.
     */
    public void setLastAllMobsDeadTime(long v) {
        this.lastAllMobsDeadTime = v;
        this.setChanged();
    }
    /** Remaining respawn cooldown in ticks, 0 if off-cooldown. Server-side only authoritative. */
    public long getRemainingResetCooldown(long currentTime) {
        // A value of 0 means no session has ended yet, so there is nothing to wait for.
        if (this.lastAllMobsDeadTime <= 0L) return 0L;
        long elapsed = currentTime - this.lastAllMobsDeadTime;
        // Example: died at tick 5000 with a cooldown of 1200; at tick 5500 this returns 700, and
        // from tick 6200 on it returns 0.
        return elapsed < this.respawnCooldownTicks ? this.respawnCooldownTicks - elapsed : 0L;
    }
    public boolean isInCombatSession() { return this.inCombatSession; }

    // ── NBT persistence ───────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Runtime state such as timers, session flags and the presence flag is saved too, so a
        // reload resumes mid-session and the client tag carries it.
        super.saveAdditional(tag, registries);
        tag.putBoolean("is_active", this.isActive);
        tag.putBoolean("scale_with_players", this.scaleWithPlayers);
        tag.putString("mob_type", this.mobType);
        tag.putString("time_mode", this.timeMode.getId());
        tag.putInt("base_count", this.baseCount);
        tag.putDouble("player_scan_radius", this.playerScanRadius);
        tag.putDouble("spawn_radius", this.spawnRadius);
        tag.putInt("spawn_cooldown_ticks", this.spawnCooldownTicks);
        tag.putInt("respawn_cooldown_ticks", this.respawnCooldownTicks);
        tag.putInt("mob_cap", this.mobCap);
        tag.putInt("check_interval", this.checkInterval);
        tag.putInt("cooldown_timer", this.cooldownTimer);
        tag.putLong("last_initial_spawn_time", this.lastInitialSpawnTime);
        tag.putLong("last_spawn_time", this.lastSpawnTime);
        tag.putLong("last_all_mobs_dead_time", this.lastAllMobsDeadTime);
        tag.putBoolean("in_combat_session", this.inCombatSession);
        tag.putBoolean("has_nearby_players", this.hasNearbyPlayers);

        // Tiers are saved in list order and loaded in the same order.
        ListTag tiersList = new ListTag();
        for (SpawnTier tier : this.tiers) tiersList.add(tier.save());
        tag.put("tiers", tiersList);

        // Each UUID is wrapped in its own compound so it can use putUUID; loadAdditional reads the
        // "uuid" key back.
        ListTag mobUuidsList = new ListTag();
        for (UUID uuid : this.spawnedMobUuids) {
            CompoundTag uTag = new CompoundTag();
            uTag.putUUID("uuid", uuid);
            mobUuidsList.add(uTag);
        }
        tag.put("spawned_mob_uuids", mobUuidsList);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each field is overwritten only when its key exists, so a tag without some keys leaves
        // those fields at their defaults.
        if (tag.contains("is_active"))              this.isActive = tag.getBoolean("is_active");
        if (tag.contains("scale_with_players"))     this.scaleWithPlayers = tag.getBoolean("scale_with_players");
        if (tag.contains("mob_type"))               this.mobType = tag.getString("mob_type");
        if (tag.contains("time_mode"))              this.timeMode = SpawnerTimeMode.fromId(tag.getString("time_mode"));
        if (tag.contains("base_count"))             this.baseCount = tag.getInt("base_count");
        if (tag.contains("player_scan_radius"))     this.playerScanRadius = tag.getDouble("player_scan_radius");
        if (tag.contains("spawn_radius"))           this.spawnRadius = tag.getDouble("spawn_radius");
        if (tag.contains("spawn_cooldown_ticks"))   this.spawnCooldownTicks = tag.getInt("spawn_cooldown_ticks");
        if (tag.contains("respawn_cooldown_ticks")) this.respawnCooldownTicks = tag.getInt("respawn_cooldown_ticks");
        if (tag.contains("mob_cap"))                this.mobCap = tag.getInt("mob_cap");
        if (tag.contains("check_interval"))         this.checkInterval = tag.getInt("check_interval");
        if (tag.contains("cooldown_timer"))         this.cooldownTimer = tag.getInt("cooldown_timer");
        if (tag.contains("last_initial_spawn_time")) this.lastInitialSpawnTime = tag.getLong("last_initial_spawn_time");
        if (tag.contains("last_spawn_time"))         this.lastSpawnTime = tag.getLong("last_spawn_time");
        if (tag.contains("last_all_mobs_dead_time")) this.lastAllMobsDeadTime = tag.getLong("last_all_mobs_dead_time");
        if (tag.contains("in_combat_session"))      this.inCombatSession = tag.getBoolean("in_combat_session");
        if (tag.contains("has_nearby_players"))     this.hasNearbyPlayers = tag.getBoolean("has_nearby_players");

        // The default tiers built by the constructor are replaced only when a saved tier list
        // exists.
        if (tag.contains("tiers", Tag.TAG_LIST)) {
            this.tiers.clear();
            ListTag tiersList = tag.getList("tiers", Tag.TAG_COMPOUND);
            for (int i = 0; i < tiersList.size(); i++) {
                this.tiers.add(SpawnTier.load(tiersList.getCompound(i)));
            }
        }

        // The list is replaced only when present, so a tag without it leaves the remembered UUIDs
        // as they are.
        if (tag.contains("spawned_mob_uuids", Tag.TAG_LIST)) {
            this.spawnedMobUuids.clear();
            ListTag mobUuidsList = tag.getList("spawned_mob_uuids", Tag.TAG_COMPOUND);
            for (int i = 0; i < mobUuidsList.size(); i++) {
                CompoundTag uTag = mobUuidsList.getCompound(i);
                // Entries without a valid UUID are skipped instead of failing the load.
                if (uTag.hasUUID("uuid")) {
                    this.spawnedMobUuids.add(uTag.getUUID("uuid"));
                }
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved state, including the presence flag, so the client's particle check
        // and any UI see the server's values.
        CompoundTag tag = new CompoundTag();
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the same tag that getUpdateTag builds, so sendBlockUpdated delivers
        // the full state to clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
