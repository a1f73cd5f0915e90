/*
 * Defines the server-side config schema for the mobs and pushes its values onto live entities. The
 * static block runs each section constructor against one ModConfigSpec.Builder, so every value
 * handle in INSTANCE belongs to SPEC. Base stats sit under mobs.<mob> and per-attack values under
 * mobs.<mob>_attacks. Attack code reads values through the static getters, which return literal
 * defaults until SPEC is loaded. When a load or reload event for SPEC arrives and a server is
 * running, onConfigLoadOrReload schedules applyConfigToAllLoadedEntities on the server thread,
 * which sends each loaded custom mob through applyToEntity and applyStats to rewrite its attribute
 * base values.
 */
package com.prinovex.mobs.config;

import com.prinovex.mobs.entity.BaseEryndorMob;
import com.prinovex.mobs.entity.CoffinManEntity;
import com.prinovex.mobs.entity.CursedArcherEntity;
import com.prinovex.mobs.entity.CursedBeastEntity;
import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Centralized server configuration for all dynamic RPG mobs.
 * Controls health, attack damage, movement speed, follow range, armor, and
 * custom attack damage values.
 * Configs load from and reloadable directly from <world_folder>/serverconfig/.
 */
public class ServerConfig {
    /**
     * Built once in the static block, after INSTANCE has registered all its definitions. Its
     * isLoaded() result gates every getter and both apply methods, so no method in this class
     * reads a value handle before the file is loaded.
     */
    public static final ModConfigSpec SPEC;
    /**
     * Holds the value handles defined against SPEC's builder; callers reach a mob's values through
     * its typed field, such as INSTANCE.kobold.biteDamage.
     */
    public static final ServerConfig INSTANCE;

    /**
     * Shared base for every mob section: defines the five attribute values that applyStats writes,
     * nested under a section named by prefix. Subclasses call this constructor first, and it pops
     * its own section before returning, so their own push lands beside it under mobs rather than
     * inside it.
     */
    public static class MobStatsConfig {
        public final ModConfigSpec.DoubleValue maxHealth;
        public final ModConfigSpec.DoubleValue attackDamage;
        public final ModConfigSpec.DoubleValue movementSpeed;
        public final ModConfigSpec.DoubleValue followRange;
        public final ModConfigSpec.DoubleValue armor;

        public MobStatsConfig(ModConfigSpec.Builder builder, String prefix, double defaultHealth,
                double defaultDamage, double defaultSpeed, double defaultRange, double defaultArmor) {
            // push opens the section, so keys here resolve as mobs.<prefix>.max_health and so on.
            // Every push must be matched by the pop below, or all later definitions nest one level
            // too deep.
            builder.comment("Base combat statistics for " + prefix).push(prefix);
            // The ranges set the bounds a value may take: health from 1.0, attack damage and armor
            // from 0.0, movement speed from 0.01 and follow range from 1.0 block.
            this.maxHealth = builder.comment("Maximum health points (default: " + defaultHealth + ")")
                    .defineInRange("max_health", defaultHealth, 1.0, 100000.0);
            this.attackDamage = builder.comment("Base attack damage attribute (default: " + defaultDamage + ")")
                    .defineInRange("attack_damage", defaultDamage, 0.0, 10000.0);
            this.movementSpeed = builder.comment("Movement speed (default: " + defaultSpeed + ")")
                    .defineInRange("movement_speed", defaultSpeed, 0.01, 5.0);
            this.followRange = builder.comment("Follow and detection range in blocks (default: " + defaultRange + ")")
                    .defineInRange("follow_range", defaultRange, 1.0, 512.0);
            this.armor = builder.comment("Natural armor points (default: " + defaultArmor + ")")
                    .defineInRange("armor", defaultArmor, 0.0, 100.0);
            builder.pop();
        }
    }

    /**
     * Kobold warrior values: base stats under mobs.kobold_warrior and seven per-attack damages
     * under mobs.kobold_warrior_attacks. Each damage has a getKobold getter whose fallback literal
     * equals the default given here.
     */
    public static class KoboldConfig extends MobStatsConfig {
        public final ModConfigSpec.DoubleValue attack1Damage;
        public final ModConfigSpec.DoubleValue attack1ComboDamage;
        public final ModConfigSpec.DoubleValue attack2Damage;
        public final ModConfigSpec.DoubleValue attack2ComboDamage;
        public final ModConfigSpec.DoubleValue massacreHitDamage;
        public final ModConfigSpec.DoubleValue massacreFinisherDamage;
        public final ModConfigSpec.DoubleValue biteDamage;

        public KoboldConfig(ModConfigSpec.Builder builder) {
            // Defaults are passed in order: 55 health, 6 attack damage, 0.32 speed, 32 blocks
            // follow range, 6 armor.
            super(builder, "kobold_warrior", 55.0, 6.0, 0.32, 32.0, 6.0);
            // Pushed only after super has popped its section, so this section is a sibling of
            // kobold_warrior. Key names such as attack1_damage can repeat in other mobs' sections
            // without clashing, because the full path differs.
            builder.comment("Specific attack damage for Kobold Warrior").push("kobold_warrior_attacks");
            this.attack1Damage = builder.comment("Right sword slash damage (default: 7.0)")
                    .defineInRange("attack1_damage", 7.0, 0.0, 10000.0);
            this.attack1ComboDamage = builder.comment("Left sword critical combo damage (default: 8.0)")
                    .defineInRange("attack1_combo_damage", 8.0, 0.0, 10000.0);
            this.attack2Damage = builder.comment("Circular sweep slash damage (default: 7.5)")
                    .defineInRange("attack2_damage", 7.5, 0.0, 10000.0);
            this.attack2ComboDamage = builder.comment("Heavy forward thrust damage (default: 9.0)")
                    .defineInRange("attack2_combo_damage", 9.0, 0.0, 10000.0);
            this.massacreHitDamage = builder.comment("Massacre rapid combo hits (1, 2, 3) damage (default: 4.5)")
                    .defineInRange("massacre_hit_damage", 4.5, 0.0, 10000.0);
            this.massacreFinisherDamage = builder.comment("Massacre final heavy strike damage (default: 10.0)")
                    .defineInRange("massacre_finisher_damage", 10.0, 0.0, 10000.0);
            this.biteDamage = builder.comment("Venomous bite damage (default: 6.0)")
                    .defineInRange("bite_damage", 6.0, 0.0, 10000.0);
            builder.pop();
        }
    }

    /**
     * Archer variant with one extra value; getKoboldArcherArrowDamage returns the same 5.5 as a
     * fallback before load.
     */
    public static class KoboldArcherConfig extends MobStatsConfig {
        public final ModConfigSpec.DoubleValue arrowDamage;
        public KoboldArcherConfig(ModConfigSpec.Builder builder) {
            // Defaults: 40 health, 4 attack damage, 0.3 speed, 32 blocks, 2 armor. The attack
            // damage attribute is a separate value from arrowDamage.
            super(builder, "kobold_archer", 40.0, 4.0, 0.3, 32.0, 2.0);
            builder.comment("Specific attack damage for Kobold Archer").push("kobold_archer_attacks");
            this.arrowDamage = builder.comment("Bow arrow base damage (default: 5.5)")
                    .defineInRange("arrow_damage", 5.5, 0.0, 10000.0);
            builder.pop();
        }
    }

    /**
     * Cursed knight values. The getter for slash2ShieldbreakerDamage is named
     * getCursedKnightSlash2Damage, and the one for seismicSlamDamage is named
     * getCursedKnightSeismicDamage.
     */
    public static class CursedKnightConfig extends MobStatsConfig {
        public final ModConfigSpec.DoubleValue slash1Damage;
        public final ModConfigSpec.DoubleValue slash2ShieldbreakerDamage;
        public final ModConfigSpec.DoubleValue seismicSlamDamage;
        public final ModConfigSpec.DoubleValue thrustDamage;

        public CursedKnightConfig(ModConfigSpec.Builder builder) {
            // Defaults: 200 health, 12 attack damage, 0.28 speed, 64 blocks follow range, 8 armor.
            super(builder, "cursed_knight", 200.0, 12.0, 0.28, 64.0, 8.0);
            builder.comment("Specific attack damage for Cursed Knight").push("cursed_knight_attacks");
            this.slash1Damage = builder.comment("Heavy slash 1 damage (default: 12.0)")
                    .defineInRange("slash1_damage", 12.0, 0.0, 10000.0);
            this.slash2ShieldbreakerDamage = builder.comment("Shield-breaker combo slash 2 damage (default: 14.0)")
                    .defineInRange("slash2_shieldbreaker_damage", 14.0, 0.0, 10000.0);
            this.seismicSlamDamage = builder.comment("Ground shockwave AOE slam damage (default: 18.0)")
                    .defineInRange("seismic_slam_damage", 18.0, 0.0, 10000.0);
            this.thrustDamage = builder.comment("Dashing piercing thrust magic damage (default: 14.0)")
                    .defineInRange("thrust_damage", 14.0, 0.0, 10000.0);
            builder.pop();
        }
    }

    /**
     * Cursed archer values split into a direct arrow hit and two arrow-rain parts, the falling
     * arrow itself and the ground AOE impact, each read through its own getter.
     */
    public static class CursedArcherConfig extends MobStatsConfig {
        public final ModConfigSpec.DoubleValue spectralArrowDamage;
        public final ModConfigSpec.DoubleValue arrowRainArrowDamage;
        public final ModConfigSpec.DoubleValue arrowRainAoeDamage;

        public CursedArcherConfig(ModConfigSpec.Builder builder) {
            super(builder, "cursed_archer", 150.0, 10.0, 0.3, 64.0, 4.0);
            builder.comment("Specific attack damage for Cursed Archer").push("cursed_archer_attacks");
            this.spectralArrowDamage = builder.comment("Direct spectral arrow damage (default: 10.0)")
                    .defineInRange("spectral_arrow_damage", 10.0, 0.0, 10000.0);
            this.arrowRainArrowDamage = builder.comment("Falling arrow damage during arrow rain (default: 6.0)")
                    .defineInRange("arrow_rain_arrow_damage", 6.0, 0.0, 10000.0);
            this.arrowRainAoeDamage = builder.comment("Ground explosion AOE impact damage from arrow rain (default: 14.0)")
                    .defineInRange("arrow_rain_aoe_damage", 14.0, 0.0, 10000.0);
            builder.pop();
        }
    }

    /**
     * Cursed beast section, the largest: twelve per-attack damages, each with a matching
     * getCursedBeast getter. Its base defaults of 350 health and 14 armor are the highest of any
     * mob here.
     */
    public static class CursedBeastConfig extends MobStatsConfig {
        public final ModConfigSpec.DoubleValue basicAttack1Damage;
        public final ModConfigSpec.DoubleValue basicAttack2Damage;
        public final ModConfigSpec.DoubleValue basicAttack1JumpDamage;
        public final ModConfigSpec.DoubleValue jumpAttackDamage;
        public final ModConfigSpec.DoubleValue jump2ShockwaveDamage;
        public final ModConfigSpec.DoubleValue punchSlamDamage;
        public final ModConfigSpec.DoubleValue punch2JabDamage;
        public final ModConfigSpec.DoubleValue punch3ComboDamage;
        public final ModConfigSpec.DoubleValue frenzyDamage;
        public final ModConfigSpec.DoubleValue burstAoeDamage;
        public final ModConfigSpec.DoubleValue graspSlamDamage;
        public final ModConfigSpec.DoubleValue roarDamage;

        public CursedBeastConfig(ModConfigSpec.Builder builder) {
            super(builder, "cursed_beast", 350.0, 16.0, 0.26, 64.0, 14.0);
            builder.comment("Specific attack damage for Cursed Beast").push("cursed_beast_attacks");
            this.basicAttack1Damage = builder.comment("Basic claw slash 1 damage (default: 16.0)")
                    .defineInRange("basic_attack_1_damage", 16.0, 0.0, 10000.0);
            this.basicAttack2Damage = builder.comment("Sweeping claw slash 2 damage (default: 18.0)")
                    .defineInRange("basic_attack_2_damage", 18.0, 0.0, 10000.0);
            this.basicAttack1JumpDamage = builder.comment("Leaping claw pounce damage (default: 19.0)")
                    .defineInRange("basic_attack_1_jump_damage", 19.0, 0.0, 10000.0);
            this.jumpAttackDamage = builder.comment("Leaping engage impact damage (default: 22.0)")
                    .defineInRange("jump_attack_damage", 22.0, 0.0, 10000.0);
            this.jump2ShockwaveDamage = builder.comment("Repositioning ground quake damage (default: 20.0)")
                    .defineInRange("jump2_shockwave_damage", 20.0, 0.0, 10000.0);
            this.punchSlamDamage = builder.comment("Ground punch shockwave damage (default: 24.0)")
                    .defineInRange("punch_slam_damage", 24.0, 0.0, 10000.0);
            this.punch2JabDamage = builder.comment("Quick counter jab punch2 damage (default: 15.0)")
                    .defineInRange("punch2_jab_damage", 15.0, 0.0, 10000.0);
            this.punch3ComboDamage = builder.comment("Heavy multi-hit combo slam damage (default: 26.0)")
                    .defineInRange("punch3_combo_damage", 26.0, 0.0, 10000.0);
            this.frenzyDamage = builder.comment("Frenzy rapid claw shred damage per hit (default: 12.0)")
                    .defineInRange("frenzy_damage", 12.0, 0.0, 10000.0);
            this.burstAoeDamage = builder.comment("Cursed burst shockwave magic damage (default: 30.0)")
                    .defineInRange("burst_aoe_damage", 30.0, 0.0, 10000.0);
            this.graspSlamDamage = builder.comment("Grab and smash finisher damage (default: 34.0)")
                    .defineInRange("grasp_slam_damage", 34.0, 0.0, 10000.0);
            this.roarDamage = builder.comment("Terrifying roar shockwave damage (default: 8.0)")
                    .defineInRange("roar_damage", 8.0, 0.0, 10000.0);
            builder.pop();
        }
    }

    /**
     * Coffin man section. Its armor default of 0.0 sits at the floor of the armor range. Its keys
     * share names with the kobold warrior's attack1_damage and attack2_damage but live under
     * coffin_man_attacks.
     */
    public static class CoffinManConfig extends MobStatsConfig {
        public final ModConfigSpec.DoubleValue attack1Damage;
        public final ModConfigSpec.DoubleValue attack2Damage;

        public CoffinManConfig(ModConfigSpec.Builder builder) {
            super(builder, "coffin_man", 40.0, 6.0, 0.25, 32.0, 0.0);
            builder.comment("Specific attack damage for Coffin Man").push("coffin_man_attacks");
            this.attack1Damage = builder.comment("Horizontal coffin swing damage (default: 6.0)")
                    .defineInRange("attack1_damage", 6.0, 0.0, 10000.0);
            this.attack2Damage = builder.comment("Heavy overhead vertical coffin smash damage (default: 8.0)")
                    .defineInRange("attack2_damage", 8.0, 0.0, 10000.0);
            builder.pop();
        }
    }

    /**
     * Mage section. Unlike the others it holds timing and area values rather than damages. No
     * static getter with a fallback exists for these four values, so any reader goes through
     * INSTANCE.mage directly.
     */
    public static class MageConfig extends MobStatsConfig {
        public final ModConfigSpec.IntValue attackCooldownMin;
        public final ModConfigSpec.IntValue attackCooldownMax;
        public final ModConfigSpec.IntValue cloudDuration;
        public final ModConfigSpec.DoubleValue cloudRadius;

        public MageConfig(ModConfigSpec.Builder builder) {
            super(builder, "mage", 40.0, 4.0, 0.25, 32.0, 4.0);
            builder.comment("Specific attack settings for Mage").push("mage_attacks");
            // Cooldowns are in game ticks at 20 per second, so the allowed range of 20 to 1200
            // spans 1 to 60 seconds. Minimum and maximum are bounded separately, each within that
            // same range.
            this.attackCooldownMin = builder
                    .comment("Minimum attack cooldown in ticks between spell casts (default: 100 ticks = 5.0s)")
                    .defineInRange("attack_cooldown_min", 100, 20, 1200);
            this.attackCooldownMax = builder
                    .comment("Maximum attack cooldown in ticks between spell casts (default: 140 ticks = 7.0s)")
                    .defineInRange("attack_cooldown_max", 140, 20, 1200);
            // Also in ticks, from 10 (half a second) up to 1200 (one minute).
            this.cloudDuration = builder
                    .comment("Duration of lingering magic cloud on impact in ticks (default: 80 ticks = 4.0s, was 600 ticks = 30s)")
                    .defineInRange("cloud_duration", 80, 10, 1200);
            // Radius in blocks, from 0.5 to 16.0.
            this.cloudRadius = builder
                    .comment("Initial radius of the magic cloud in blocks (default: 1.2, was 3.0 to 7.0)")
                    .defineInRange("cloud_radius", 1.2, 0.5, 16.0);
            builder.pop();
        }
    }

    /**
     * One section per mob, assigned in the constructor in this same order.
     */
    public final MageConfig mage;
    public final KoboldConfig kobold;
    public final KoboldArcherConfig koboldArcher;
    public final CoffinManConfig coffinMan;
    public final CursedKnightConfig cursedKnight;
    public final CursedArcherConfig cursedArcher;
    public final CursedBeastConfig cursedBeast;

    /**
     * Wraps every mob section in the top-level mobs section. Each sub-config constructor leaves
     * the builder back at this level, so the pop at the end closes exactly the mobs push.
     */
    public ServerConfig(ModConfigSpec.Builder builder) {
        builder.comment("Server Configuration - PrinoVex Mobs").push("mobs");
        this.mage = new MageConfig(builder);
        this.kobold = new KoboldConfig(builder);
        this.koboldArcher = new KoboldArcherConfig(builder);
        this.coffinMan = new CoffinManConfig(builder);
        this.cursedKnight = new CursedKnightConfig(builder);
        this.cursedArcher = new CursedArcherConfig(builder);
        this.cursedBeast = new CursedBeastConfig(builder);
        builder.pop();
    }

    static {
        // Order matters: INSTANCE must define all values on the builder before build() is called,
        // because SPEC is built from the definitions already made on it.
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        INSTANCE = new ServerConfig(builder);
        SPEC = builder.build();
    }

    // =================================================================================
    // GETTER STATIC CONFIG VALUES (fall back to defaults while the config is not loaded)
    // =================================================================================

    public static double getKoboldAttack1Damage() {
        // Every getter below follows this pattern: read the loaded value when SPEC is loaded,
        // otherwise return a literal equal to the defineInRange default. Changing a default means
        // changing both places, or values before and after load diverge. Example: before load this
        // returns 7.0; after a load with attack1_damage = 9.0 it returns 9.0.
        return SPEC.isLoaded() ? INSTANCE.kobold.attack1Damage.get() : 7.0;
    }
    public static double getKoboldAttack1ComboDamage() {
        return SPEC.isLoaded() ? INSTANCE.kobold.attack1ComboDamage.get() : 8.0;
    }
    public static double getKoboldAttack2Damage() {
        return SPEC.isLoaded() ? INSTANCE.kobold.attack2Damage.get() : 7.5;
    }
    public static double getKoboldAttack2ComboDamage() {
        return SPEC.isLoaded() ? INSTANCE.kobold.attack2ComboDamage.get() : 9.0;
    }
    public static double getKoboldMassacreHitDamage() {
        return SPEC.isLoaded() ? INSTANCE.kobold.massacreHitDamage.get() : 4.5;
    }
    public static double getKoboldMassacreFinisherDamage() {
        return SPEC.isLoaded() ? INSTANCE.kobold.massacreFinisherDamage.get() : 10.0;
    }
    public static double getKoboldBiteDamage() {
        return SPEC.isLoaded() ? INSTANCE.kobold.biteDamage.get() : 6.0;
    }
    public static double getKoboldArcherArrowDamage() {
        return SPEC.isLoaded() ? INSTANCE.koboldArcher.arrowDamage.get() : 5.5;
    }

    /**
     * Cursed knight getters: the fallbacks 12, 14, 18 and 14 match the section defaults in the
     * same order.
     */
    public static double getCursedKnightSlash1Damage() {
        return SPEC.isLoaded() ? INSTANCE.cursedKnight.slash1Damage.get() : 12.0;
    }
    public static double getCursedKnightSlash2Damage() {
        return SPEC.isLoaded() ? INSTANCE.cursedKnight.slash2ShieldbreakerDamage.get() : 14.0;
    }
    public static double getCursedKnightSeismicDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedKnight.seismicSlamDamage.get() : 18.0;
    }
    public static double getCursedKnightThrustDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedKnight.thrustDamage.get() : 14.0;
    }

    public static double getCursedArcherSpectralArrowDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedArcher.spectralArrowDamage.get() : 10.0;
    }
    public static double getCursedArcherArrowRainArrowDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedArcher.arrowRainArrowDamage.get() : 6.0;
    }
    public static double getCursedArcherArrowRainAoeDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedArcher.arrowRainAoeDamage.get() : 14.0;
    }

    public static double getCoffinManAttack1Damage() {
        return SPEC.isLoaded() ? INSTANCE.coffinMan.attack1Damage.get() : 6.0;
    }
    public static double getCoffinManAttack2Damage() {
        return SPEC.isLoaded() ? INSTANCE.coffinMan.attack2Damage.get() : 8.0;
    }

    /**
     * Cursed beast getters, one per field of CursedBeastConfig, with fallbacks from 8.0 for the
     * roar up to 34.0 for the grasp slam.
     */
    public static double getCursedBeastBasicAttack1Damage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.basicAttack1Damage.get() : 16.0;
    }
    public static double getCursedBeastBasicAttack2Damage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.basicAttack2Damage.get() : 18.0;
    }
    public static double getCursedBeastBasicAttack1JumpDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.basicAttack1JumpDamage.get() : 19.0;
    }
    public static double getCursedBeastJumpAttackDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.jumpAttackDamage.get() : 22.0;
    }
    public static double getCursedBeastJump2ShockwaveDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.jump2ShockwaveDamage.get() : 20.0;
    }
    public static double getCursedBeastPunchSlamDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.punchSlamDamage.get() : 24.0;
    }
    public static double getCursedBeastPunch2JabDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.punch2JabDamage.get() : 15.0;
    }
    public static double getCursedBeastPunch3ComboDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.punch3ComboDamage.get() : 26.0;
    }
    public static double getCursedBeastFrenzyDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.frenzyDamage.get() : 12.0;
    }
    public static double getCursedBeastBurstAoeDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.burstAoeDamage.get() : 30.0;
    }
    public static double getCursedBeastGraspSlamDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.graspSlamDamage.get() : 34.0;
    }
    public static double getCursedBeastRoarDamage() {
        return SPEC.isLoaded() ? INSTANCE.cursedBeast.roarDamage.get() : 8.0;
    }

    // =================================================================================
    // CORE HELPERS & DYNAMIC APPLICATION HOOKS
    // =================================================================================

    public static boolean isCustomMob(LivingEntity entity) {
        // The order of checks does not matter here, since any match returns true. A BaseEryndorMob
        // subtype counts as custom even when it is none of the other listed types.
        return entity instanceof BaseEryndorMob
                || entity instanceof KoboldEntity
                || entity instanceof KoboldArcherEntity
                || entity instanceof MageEntity
                || entity instanceof CoffinManEntity
                || entity instanceof CursedKnightEntity
                || entity instanceof CursedArcherEntity
                || entity instanceof CursedBeastEntity;
    }

    /**
     * Picks the config section by the entity's runtime type and writes its stats. It does nothing
     * before SPEC is loaded or for a type without a section.
     */
    public static void applyToEntity(LivingEntity entity) {
        if (!SPEC.isLoaded()) return;

        MobStatsConfig stats = null;

        // The first matching branch wins, so if one listed type extends another, the subclass
        // check must come before its parent's or the subclass receives the parent's stats.
        if (entity instanceof KoboldEntity) {
            stats = INSTANCE.kobold;
        } else if (entity instanceof KoboldArcherEntity) {
            stats = INSTANCE.koboldArcher;
        } else if (entity instanceof MageEntity) {
            stats = INSTANCE.mage;
        } else if (entity instanceof CoffinManEntity) {
            stats = INSTANCE.coffinMan;
        } else if (entity instanceof CursedKnightEntity) {
            stats = INSTANCE.cursedKnight;
        } else if (entity instanceof CursedArcherEntity) {
            stats = INSTANCE.cursedArcher;
        } else if (entity instanceof CursedBeastEntity) {
            stats = INSTANCE.cursedBeast;
        }

        // A bare BaseEryndorMob or any other type leaves stats null, so the entity is left
        // unchanged even though isCustomMob may accept it.
        if (stats != null) {
            applyStats(entity, stats);
        }
    }

    /**
     * Writes the five configured values as attribute base values. Any attribute the entity lacks
     * comes back null from getAttribute and is skipped. Modifiers on the attributes are kept,
     * since only the base is replaced.
     */
    private static void applyStats(LivingEntity entity, MobStatsConfig config) {
        AttributeInstance hp = entity.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            double oldBaseHp = hp.getBaseValue();
            double newBaseHp = config.maxHealth.get();
            // Health is adjusted only when the base maximum actually changes, so applying the same
            // config again never touches current health.
            if (oldBaseHp != newBaseHp) {
                hp.setBaseValue(newBaseHp);
                // Compares against the old base, not the modified maximum. Example: a base raised
                // from 55 to 80 with the mob at 55 health sets it to 80; at 30 health it stays 30
                // via min(30, 80). A base lowered from 55 to 40 with the mob at 50 brings it down
                // to 40.
                if (entity.getHealth() >= (float) oldBaseHp) {
                    entity.setHealth((float) newBaseHp); // Refill to max if already at max health
                } else {
                    entity.setHealth(Math.min(entity.getHealth(), (float) newBaseHp));
                }
            }
        }

        // Apply basic attributes
        AttributeInstance dmg = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        // Unlike health, these four attributes are set on every call, whether or not the value
        // changed.
        if (dmg != null) dmg.setBaseValue(config.attackDamage.get());

        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.setBaseValue(config.movementSpeed.get());

        AttributeInstance range = entity.getAttribute(Attributes.FOLLOW_RANGE);
        if (range != null) range.setBaseValue(config.followRange.get());

        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        if (armor != null) armor.setBaseValue(config.armor.get());
    }

    /**
     * Scans and applies these configs to all matching mobs loaded on the server.
     */
    public static int applyConfigToAllLoadedEntities(MinecraftServer server) {
        // Returns 0 when there is no server or SPEC is not loaded; otherwise returns the number of
        // living custom mobs visited across all levels.
        if (server == null || !SPEC.isLoaded()) return 0;
        int count = 0;
        // getAllLevels covers every dimension and getAllEntities yields loaded entities, so mobs
        // in unloaded chunks are not visited by this pass.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // Entities that are not alive are skipped. count grows for each accepted mob,
                // including one for which applyToEntity has no section.
                if (entity instanceof LivingEntity living && living.isAlive() && isCustomMob(living)) {
                    applyToEntity(living);
                    count++;
                }
            }
        }
        return count;
    }

    public static void onConfigLoadOrReload(ModConfigEvent event) {
        // Load and reload events arrive for any mod's config, so the identity check limits this
        // handler to SPEC.
        if (event.getConfig().getSpec() == SPEC) {
            // There is no running server on a client or before startup; in that case only the
            // values load and no entities are updated. The event can come from the config
            // watcher's thread, so the entities are updated on the server thread.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Deferred through execute, so the count returned by
                // applyConfigToAllLoadedEntities is discarded here.
                server.execute(() -> applyConfigToAllLoadedEntities(server));
            }
        }
    }

    /**
     * Loads server-type configs from <world>/serverconfig, a path built by resolving serverconfig
     * against the world root; a null server makes this a no-op. ConfigTracker loads every
     * registered SERVER config from that folder, not only SPEC. If the load raises a
     * ModConfigEvent for SPEC, onConfigLoadOrReload then updates the live mobs.
     */
    public static void reloadConfigFile(MinecraftServer server) {
        if (server != null) {
            ConfigTracker.INSTANCE.loadConfigs(
                    ModConfig.Type.SERVER,
                    server.getWorldPath(LevelResource.ROOT).resolve("serverconfig")
            );
        }
    }
}
