/*
 * Puts each mod mob in a fresh world against a survival player or another mob and compares what
 * happens with the default server config: attack damages of the kobold and coffin man, the tick an
 * arrow or fireball appears, the fireball's cloud, dropped items, hurt animations, the archer's
 * dodge and refused hits between allies. fullHits samples the victim's health tick by tick and
 * keeps only fresh hurts, has checks that given damages occur among them within 0.01, and all
 * lists entities of a class inside a fixed box around the origin where everything is spawned.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.CoffinManEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;
import com.prinovex.mobs.entity.MageFireballEntity;
import com.prinovex.mobs.init.EntityInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoEntity;

/** J2 to J5 and J12 in a started world (default server config), then the rules they rest on. */
class MobsCombatTest {
    /**
     * 128 blocks square around the origin, y 0 to 128, covering the spots these tests spawn at.
     */
    private static final AABB ALL = new AABB(-64, 0, -64, 64, 128, 64);
    /**
     * JUnit makes a new instance per test, so each test has its own world, stopped afterwards.
     */
    private final TestWorld world = new TestWorld();

    @AfterEach
    void stop() {
        world.stop();
    }

    /** A survival player with the health to take every hit of a long fight. */
    private ServerPlayer sturdyPlayer(double x, double z) {
        ServerPlayer player = world.player(x, z, GameType.SURVIVAL);
        // The base max health is raised first, because health set above the maximum would be
        // clamped to it.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        player.setHealth(1000);
        return player;
    }

    /** The hits that landed in full over the ticks: fresh hurts (hurtTime set again), not top-ups inside the invulnerability frames. */
    private List<Float> fullHits(LivingEntity victim, int ticks) {
        List<Float> hits = new ArrayList<>();
        for (int t = 0; t < ticks; t++) {
            float before = victim.getHealth();
            int hurtTime = victim.hurtTime;
            world.tick(1);
            // hurtTime counts down by one each tick and jumps back up on a new hurt, so a value
            // above last tick's minus one marks a fresh hit: from 10, a tick without a hit leaves
            // 9, while a hit sets it high again; from 0, any positive value counts. The recorded
            // hit is the health lost over that tick.
            if (victim.hurtTime > Math.max(0, hurtTime - 1)) hits.add(before - victim.getHealth());
        }
        return hits;
    }

    private static boolean has(List<Float> hits, double... damages) {
        for (double damage : damages) {
            // Each wanted damage must occur at least once; order and other hits are ignored.
            if (hits.stream().noneMatch(h -> Math.abs(h - damage) < 0.01)) return false;
        }
        return true;
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        return world.level.getEntitiesOfClass(type, ALL);
    }

    @Test
    void koboldLandsBiteMassacreAndClawComboWithTheConfigDamages() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(1.5, 0);
        // setTarget starts the fight without any hit from the player.
        kobold.setTarget(player);

        // Within 1.8 blocks it opens with the bite, which poisons and weakens.
        assertEquals(List.of((float) ServerConfig.getKoboldBiteDamage()), fullHits(player, 30));
        assertTrue(player.hasEffect(MobEffects.POISON) && player.hasEffect(MobEffects.WEAKNESS));

        // 200 more ticks must cover the massacre and at least one claw combo.
        List<Float> hits = fullHits(player, 200);
        double massacre = ServerConfig.getKoboldMassacreHitDamage();
        // The massacre's 1.0x hit falls inside the 0.9x hit's frames and only tops it up.
        assertTrue(has(hits, massacre * 0.9f, massacre * 1.1f, ServerConfig.getKoboldMassacreFinisherDamage()), hits::toString);
        // One of the two claw combos, each an opening hit followed by its combo hit.
        assertTrue(has(hits, ServerConfig.getKoboldAttack1Damage(), ServerConfig.getKoboldAttack1ComboDamage())
                || has(hits, ServerConfig.getKoboldAttack2Damage(), ServerConfig.getKoboldAttack2ComboDamage()), hits::toString);
        double[] config = {ServerConfig.getKoboldBiteDamage(), massacre * 0.9f, massacre * 1.1f,
                ServerConfig.getKoboldMassacreFinisherDamage(), ServerConfig.getKoboldAttack1Damage(),
                ServerConfig.getKoboldAttack1ComboDamage(), ServerConfig.getKoboldAttack2Damage(),
                ServerConfig.getKoboldAttack2ComboDamage()};
        // No hit may fall outside the eight configured values, within 0.01.
        hits.forEach(hit -> assertTrue(Arrays.stream(config).anyMatch(d -> Math.abs(d - hit) < 0.01), hits::toString));
    }

    @Test
    void koboldArcherShootsItsArrowOnTheTwentyFirstTickOfTheDraw() {
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(12, 0);
        archer.setTarget(player);

        int drawStart = -1;
        int t = 0;
        // Ticks until an arrow exists, at most 80; t ends as the number of ticks run.
        for (; t < 80 && all(Arrow.class).isEmpty(); t++) {
            world.tick(1);
            // drawStart is the index of the first tick after which the archer is drawing.
            if (drawStart < 0 && archer.isDrawingBow()) drawStart = t;
        }
        // The tick the draw begins on counts as its first.
        assertEquals(drawStart + 21, t);
        Arrow arrow = all(Arrow.class).get(0);
        assertSame(archer, arrow.getOwner());
        // The arrow's base damage is 5.5, the default config value.
        assertEquals(5.5, arrow.getBaseDamage());
        assertEquals(ServerConfig.getKoboldArcherArrowDamage(), arrow.getBaseDamage());
    }

    @Test
    void mageCastsAFireballThatLeavesAHarmingCloud() {
        MageEntity mage = world.spawn(EntityInit.MAGE.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(8, 0);
        mage.setTarget(player);
        // The triggered animation of this controller marks the cast.
        var attackController = mage.getAnimatableInstanceCache().getManager().getAnimationControllers().get("attackController");

        int cast = -1;
        int t = 0;
        // Runs until a fireball exists or 200 ticks pass, recording the tick on which the attack
        // animation is first seen.
        for (; t < 200 && all(MageFireballEntity.class).isEmpty(); t++) {
            world.tick(1);
            if (cast < 0 && "attack".equals(attackController.getTriggeredAnimation())) cast = t;
        }
        // The windup counts 14 ticks, the cast's own included.
        assertEquals(cast + 14, t);
        MageFireballEntity fireball = all(MageFireballEntity.class).get(0);
        assertSame(mage, fireball.getOwner());

        // It refuses damage and keeps its course.
        Vec3 motion = fireball.getDeltaMovement();
        assertFalse(fireball.hurt(world.level.damageSources().playerAttack(player), 5.0F));
        // The motion vector must be the same before and after the refused hit.
        assertEquals(motion, fireball.getDeltaMovement());

        // Up to 40 more ticks for the fireball to land and leave its cloud.
        for (int i = 0; i < 40 && all(AreaEffectCloud.class).isEmpty(); i++) world.tick(1);
        AreaEffectCloud cloud = all(AreaEffectCloud.class).get(0);
        assertTrue(fireball.isRemoved());
        // Radius and duration come straight from the mage section of the server config.
        assertEquals(ServerConfig.INSTANCE.mage.cloudRadius.get(), cloud.getRadius(), 1e-6);
        assertEquals(ServerConfig.INSTANCE.mage.cloudDuration.get(), cloud.getDuration());
        assertTrue(cloud.getEffects().stream().anyMatch(e -> e.getEffect() == MobEffects.HARM));
        float health = player.getHealth();
        // The cloud's harming effect costs the player health within 5 ticks.
        world.tick(5);
        assertTrue(player.getHealth() < health);
    }

    @Test
    void coffinManLandsSwingAndSmashWithTheConfigDamages() {
        CoffinManEntity coffinMan = world.spawn(EntityInit.COFFIN_MAN.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(3, 0);
        coffinMan.setTarget(player);

        // Both attacks must show up over 400 ticks, and every full hit must be one of them.
        List<Float> hits = fullHits(player, 400);
        double swing = ServerConfig.getCoffinManAttack1Damage();
        double smash = ServerConfig.getCoffinManAttack2Damage();
        assertTrue(has(hits, swing, smash), hits::toString);
        hits.forEach(h -> assertTrue(has(List.of(h), swing) || has(List.of(h), smash), hits::toString));
    }

    @Test
    void modMobThatDiesLeavesNoItems() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = world.player(1.5, 0, GameType.SURVIVAL);

        // Spawning an item at the mob gives null, so no item entity is made.
        assertNull(kobold.spawnAtLocation(new ItemStack(Items.ARROW), 0.0F));
        // 1000 damage kills it; after 20 ticks of dying it is removed, and no item lies anywhere
        // in the box.
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(player), 1000.0F));
        world.tick(20);
        assertTrue(kobold.isRemoved());
        assertTrue(all(ItemEntity.class).isEmpty());
    }

    @Test
    void dropsHandlerEmptiesAndCancelsOnlyTheModsMobs() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = world.player(10, 0, GameType.SURVIVAL);
        var source = world.level.damageSources().generic();

        // A mutable list, so the handler can empty it.
        List<ItemEntity> koboldItems = new ArrayList<>(List.of(new ItemEntity(world.level, 0, 64, 0, new ItemStack(Items.ARROW))));
        // Posting returns the same event, read back for its cancelled flag.
        LivingDropsEvent koboldDrops = NeoForge.EVENT_BUS.post(new LivingDropsEvent(kobold, source, koboldItems, true));
        assertTrue(koboldDrops.isCanceled());
        assertTrue(koboldItems.isEmpty());

        ItemEntity item = new ItemEntity(world.level, 10, 64, 0, new ItemStack(Items.ARROW));
        List<ItemEntity> playerItems = new ArrayList<>(List.of(item));
        // For a player the event stays uncancelled and the list keeps its item.
        assertFalse(NeoForge.EVENT_BUS.post(new LivingDropsEvent(player, source, playerItems, false)).isCanceled());
        assertEquals(List.of(item), playerItems);
    }

    @Test
    void koboldsPlayAHurtAnimationOnTheTickAfterAHit() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 8);
        ServerPlayer player = sturdyPlayer(4, 4);
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(player), 2));
        assertTrue(archer.hurt(world.level.damageSources().playerAttack(player), 2));
        // The hit's animation shows up on the next tick.
        world.tick(1);
        assertEquals("hurt", hitAnimation(kobold));
        // The archer plays one of hurt1 to hurt4.
        assertTrue(hitAnimation(archer).matches("hurt[1-4]"), hitAnimation(archer));
    }

    private static String hitAnimation(GeoEntity mob) {
        // Reads the triggered animation of the controller named hitController.
        return mob.getAnimatableInstanceCache().getManager().getAnimationControllers().get("hitController").getTriggeredAnimation();
    }

    @Test
    void koboldArcherDodgesBackFromATargetCloserThanSevenBlocks() {
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(4, 0);
        archer.setTarget(player);

        // At 4 blocks the archer enters DODGE_BACK on its first tick.
        world.tick(1);
        assertEquals(KoboldArcherEntity.DODGE_BACK, archer.getDodgeState());
        world.tick(11);
        // After 11 more ticks it must be over 6 blocks away.
        assertTrue(archer.distanceTo(player) > 6.0, "distance " + archer.distanceTo(player));
    }

    @Test
    void factionAlliesNeverHurtEachOther() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldEntity other = world.spawn(EntityInit.KOBOLD.get(), 1.5, 0);
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 8);
        CoffinManEntity coffinMan = world.spawn(EntityInit.COFFIN_MAN.get(), 10, 10);
        MageEntity mage = world.spawn(EntityInit.MAGE.get(), 11.5, 10);
        DamageSources sources = world.level.damageSources();

        // Set on allies, neither a Kobold nor a Coffin Man lands a hit.
        kobold.setTarget(other);
        coffinMan.setTarget(mage);
        // After 100 ticks with allies as targets, both allies are still at full health.
        world.tick(100);
        assertEquals(other.getMaxHealth(), other.getHealth());
        assertEquals(mage.getMaxHealth(), mage.getHealth());
        // A direct melee call on the ally is refused too.
        assertFalse(coffinMan.doHurtTarget(mage));

        // Nor do a Kobold's arrows, even with no attacker named, nor an Occult ally or its fireball.
        Arrow arrow = new Arrow(world.level, archer, new ItemStack(Items.ARROW), null);
        assertFalse(other.hurt(sources.arrow(arrow, null), 5.0F));
        assertFalse(other.hurt(sources.mobAttack(archer), 5.0F));
        // A fireball owned by the mage, flying along -x.
        MageFireballEntity fireball = new MageFireballEntity(world.level, mage, new Vec3(-1, 0, 0));
        assertFalse(coffinMan.hurt(sources.fireball(fireball, null), 5.0F));
        assertFalse(coffinMan.hurt(sources.mobAttack(mage), 5.0F));
        // Across factions the same blow lands.
        assertTrue(coffinMan.hurt(sources.mobAttack(kobold), 5.0F));
    }
}
