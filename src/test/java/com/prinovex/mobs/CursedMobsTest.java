/*
 * Drives the Cursed Knight, Archer and Beast against survival players in a seeded TestWorld, with
 * a fresh world for each test. Each mob's choice of attack is read from the animation it last
 * triggered on its attackController. Expected damages come from ServerConfig getters rather than
 * literals. Timings are checked by sampling the player's health on the tick before and the tick of
 * the expected hit. Players get 1000 health so that a run of attacks does not kill them.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.CursedArcherEntity;
import com.prinovex.mobs.entity.CursedBeastEntity;
import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.init.EntityInit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;

/** J6 to J8: the Cursed Knight, Archer and Beast fighting survival players in the seeded world. */
class CursedMobsTest {
    /**
     * Spans every spawn point used here and heights 0 to 128, so any arrow near the fight is
     * found.
     */
    private static final AABB ALL = new AABB(-64, 0, -64, 64, 128, 64);
    private TestWorld world;

    @BeforeEach
    void boot() { world = new TestWorld(); }

    @AfterEach
    void stop() { world.stop(); }

    /** The last attack animation the mob triggered, as the clients would play it. */
    private static String attack(GeoEntity mob) {
        // Null until the mob has triggered an attack, which several tickUntil conditions rely on.
        return mob.getAnimatableInstanceCache().getManager().getAnimationControllers().get("attackController").getTriggeredAnimation();
    }

    /** A survival player with 1000 health, so that several attacks can be watched. */
    private ServerPlayer tough(double x, double z) {
        ServerPlayer player = world.player(x, z, GameType.SURVIVAL);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        player.setHealth(1000);
        return player;
    }

    private void tickUntil(BooleanSupplier done, int max) {
        // Stops as soon as the condition holds; after max ticks the assertion reports the failure.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) world.tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    // ── J6 Cursed Knight ──────────────────────────────────────────────────

    @Test
    void knightSlashLandsTwiceWithWeaknessAndShieldCooldown() {
        CursedKnightEntity knight = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, 0.5);
        // Within melee reach at once (its flank spot, 2.2 blocks off, is not); blocking draws the slash.
        ServerPlayer player = tough(1.5, 0.5);
        player.setBlocking(true);
        // The first tick the slash animation shows up is the reference point for the timings
        // below.
        tickUntil(() -> attack(knight) != null, 20);
        assertEquals("attack_1", attack(knight));
        float health = player.getHealth();
        // No damage for 15 ticks; the first slash lands on the 16th. It brings only slowness,
        // while weakness and the shield cooldown wait for the second slash 10 ticks later.
        world.tick(15);
        assertEquals(health, player.getHealth());
        world.tick(1);
        float slash1 = (float) ServerConfig.getCursedKnightSlash1Damage();
        assertEquals(health - slash1, player.getHealth(), 1e-3);
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(player.hasEffect(MobEffects.WEAKNESS) || player.getCooldowns().isOnCooldown(Items.SHIELD));
        world.tick(10);
        assertEquals(health - slash1 - (float) ServerConfig.getCursedKnightSlash2Damage(), player.getHealth(), 1e-3);
        assertTrue(player.hasEffect(MobEffects.WEAKNESS));
        assertTrue(player.getCooldowns().isOnCooldown(Items.SHIELD));
    }

    @Test
    void knightSeismicBreakHitsAndLaunchesEveryNonCursedNear() {
        CursedKnightEntity knight = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, 0.5);
        CursedKnightEntity ally = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, -2.5);
        ServerPlayer near = tough(1.5, 0.5);
        ServerPlayer other = tough(-1.5, 2.5);
        // The pick is random (seeded): press the knight until it picks the seismic break.
        for (int i = 0; i < 600 && !"attack_2".equals(attack(knight)); i++) {
            knight.doHurtTarget(near);
            world.tick(1);
        }
        assertEquals("attack_2", attack(knight));
        // The seismic hit lands on the 34th tick after the pick. The second player about 2.8
        // blocks away is hit and lifted like the near one. The ally knight 3 blocks away is
        // neither hurt nor launched.
        world.tick(33);
        float nearHealth = near.getHealth(), otherHealth = other.getHealth(), allyHealth = ally.getHealth();
        world.tick(1);
        float seismic = (float) ServerConfig.getCursedKnightSeismicDamage();
        assertEquals(nearHealth - seismic, near.getHealth(), 1e-3);
        assertEquals(otherHealth - seismic, other.getHealth(), 1e-3);
        assertTrue(near.getY() > 64.5 && other.getY() > 64.5);
        assertEquals(allyHealth, ally.getHealth());
        assertTrue(ally.getY() < 64.5 && ally.getDeltaMovement().y < 0.5);
    }

    @Test
    void knightCounterattackThrustDealsMagicDamageWithWither() {
        CursedKnightEntity knight = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, 0.5);
        ServerPlayer player = tough(4.5, 0.5);
        // Hit from 4 blocks, it counterattacks at once and there picks the thrust (80 %, seeded).
        knight.hurt(world.level.damageSources().playerAttack(player), 1.0F);
        assertEquals("attack_3", attack(knight));
        float health = player.getHealth();
        world.tick(12);
        assertEquals(health - (float) ServerConfig.getCursedKnightThrustDamage(), player.getHealth(), 1e-3);
        assertNull(player.getLastHurtByMob()); // magic names no attacker
        assertTrue(player.hasEffect(MobEffects.WITHER));
    }

    @Test
    void knightRefusesFallFireAndLavaDamage() {
        CursedKnightEntity knight = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, 0.5);
        // A 20-block drop: after 40 ticks it is back down below 65 with full health, so the fall
        // did no damage.
        knight.teleportTo(0.5, 84, 0.5);
        world.tick(40);
        assertTrue(knight.getY() < 65);
        assertFalse(knight.hurt(world.level.damageSources().lava(), 5.0F));
        assertFalse(knight.hurt(world.level.damageSources().inFire(), 5.0F));
        assertEquals(knight.getMaxHealth(), knight.getHealth());
    }

    @Test
    void knightHitsHealItOnlyAtAQuarterHealthOrBelow() {
        CursedKnightEntity low = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, 0.5);
        CursedKnightEntity high = world.spawn(EntityInit.CURSED_KNIGHT.get(), 20.5, 0.5);
        ServerPlayer lowTarget = tough(1.5, 0.5);
        ServerPlayer highTarget = tough(21.5, 0.5);
        lowTarget.setBlocking(true);
        highTarget.setBlocking(true);
        // For this to pass, 40 must be at most a quarter of the knight's maximum, while the other
        // knight sits one point above that quarter.
        low.setHealth(40);
        high.setHealth(high.getMaxHealth() * 0.25F + 1);
        low.doHurtTarget(lowTarget);
        high.doHurtTarget(highTarget);
        // 27 ticks cover both slashes. The low knight heals 15 % of the two slash damages
        // combined, and the high one heals nothing.
        world.tick(27);
        float healed = 0.15F * (float) (ServerConfig.getCursedKnightSlash1Damage() + ServerConfig.getCursedKnightSlash2Damage());
        assertEquals(40 + healed, low.getHealth(), 1e-3);
        assertEquals(high.getMaxHealth() * 0.25F + 1, high.getHealth(), 1e-3);
    }

    // ── J7 Cursed Archer ──────────────────────────────────────────────────

    @Test
    void archerShootsASpectralArrowThenRainsOnTheArea15TicksAfterRelease() {
        CursedArcherEntity archer = world.spawn(EntityInit.CURSED_ARCHER.get(), 0.5, 0.5);
        // 12 blocks away, far enough that the archer shoots instead of backing off.
        ServerPlayer player = tough(12.5, 0.5);
        tickUntil(() -> !world.level.getEntitiesOfClass(SpectralArrow.class, ALL).isEmpty(), 100);
        SpectralArrow spectral = world.level.getEntitiesOfClass(SpectralArrow.class, ALL).get(0);
        assertSame(archer, spectral.getOwner());
        assertEquals(ServerConfig.getCursedArcherSpectralArrowDamage(), spectral.getBaseDamage());
        // Glowing shows that the spectral arrow reached the player.
        tickUntil(() -> player.hasEffect(MobEffects.GLOWING), 20);

        tickUntil(() -> "shoot_2".equals(attack(archer)), 200);
        world.tick(27);
        // Released on the last of these ticks; the 15-tick delay counts that tick.
        float health = player.getHealth();
        // With the release tick counted as the first, the 13 ticks here make 14. The rain lands on
        // the 15th.
        world.tick(13);
        assertEquals(health, player.getHealth());
        world.tick(1);
        assertEquals(health - (float) ServerConfig.getCursedArcherArrowRainAoeDamage(), player.getHealth(), 1e-3);
        assertTrue(player.hasEffect(MobEffects.WITHER) && player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        List<Arrow> arrows = world.level.getEntitiesOfClass(Arrow.class, ALL);
        // Only the rain counts here: SpectralArrow is not an Arrow subclass. The rain is exactly
        // 12 arrows, each owned by the archer and carrying the configured damage.
        assertEquals(12, arrows.size());
        for (Arrow arrow : arrows) {
            assertSame(archer, arrow.getOwner());
            assertEquals(ServerConfig.getCursedArcherArrowRainArrowDamage(), arrow.getBaseDamage());
        }
    }

    @Test
    void archerHopsAwayFromATargetWithin4AndAHalfBlocks() {
        CursedArcherEntity archer = world.spawn(EntityInit.CURSED_ARCHER.get(), 0.5, 0.5);
        // 3 blocks away, inside the 4.5-block hop range.
        ServerPlayer player = tough(3.5, 0.5);
        tickUntil(() -> archer.getTarget() == player, 20);
        // Set after this tick's move: the archer leaves the ground on the next ones.
        assertTrue(archer.getDeltaMovement().x < -1.0 && archer.getDeltaMovement().y > 0.3);
        // Three ticks later it is airborne and more than 4.5 blocks from the player.
        world.tick(3);
        assertTrue(archer.getY() > 64.5 && archer.distanceTo(player) > 4.5);
    }

    @Test
    void archerRetreatsFromATargetWithin8Blocks() {
        CursedArcherEntity archer = world.spawn(EntityInit.CURSED_ARCHER.get(), 0.5, 0.5);
        // 6 blocks away, within 8 but outside the hop range. After 20 ticks it has walked to
        // negative x and is past 8 blocks.
        ServerPlayer player = tough(6.5, 0.5);
        world.tick(20);
        assertTrue(archer.getX() < 0 && archer.distanceTo(player) > 8.0);
    }

    // ── J8 Cursed Beast ───────────────────────────────────────────────────

    @Test
    void beastAttacksLandWithTheirConfigDamages() {
        CursedBeastEntity beast = world.spawn(EntityInit.CURSED_BEAST.get(), 0.5, 0.5);
        ServerPlayer player = tough(3.5, 0.5);
        // Maps attack animation names to expected damages. Attacks not in this map, such as grasp
        // and scream, are ignored by the check below.
        Map<String, Double> damages = Map.of(
                "basic_attack1", ServerConfig.getCursedBeastBasicAttack1Damage(),
                "basic_attack2", ServerConfig.getCursedBeastBasicAttack2Damage(),
                "basic_attack1_jump", ServerConfig.getCursedBeastBasicAttack1JumpDamage(),
                "punch", ServerConfig.getCursedBeastPunchSlamDamage(),
                "punch2", ServerConfig.getCursedBeastPunch2JabDamage());
        Set<String> landed = new HashSet<>();
        // Each health drop is credited to the attack that was triggered last. At least two
        // distinct attacks must have landed within 240 ticks.
        for (int i = 0; i < 240; i++) {
            float health = player.getHealth();
            world.tick(1);
            String name = attack(beast);
            if (player.getHealth() < health && damages.containsKey(name)) {
                assertEquals(damages.get(name), health - player.getHealth(), 1e-3, name);
                landed.add(name);
            }
        }
        assertTrue(landed.size() >= 2, landed.toString());
    }

    @Test
    void beastGraspHoldsTheVictimAndSlamsItAt45Ticks() {
        CursedBeastEntity beast = world.spawn(EntityInit.CURSED_BEAST.get(), 0.5, 0.5);
        ServerPlayer player = tough(3.5, 0.5);
        tickUntil(() -> "grasp".equals(attack(beast)), 300);
        world.tick(29);
        // The held victim is kept exactly 2.6 above the beast, checked 29 and 72 ticks after the
        // grasp starts.
        assertEquals(beast.getY() + 2.6, player.getY(), 1e-6);
        world.tick(43);
        assertEquals(beast.getY() + 2.6, player.getY(), 1e-6);
        float health = player.getHealth();
        world.tick(1); // the last squeeze shares this tick with the slam, which still lands in full
        // The final tick takes the last 3-point squeeze plus the full slam. The player is then
        // dropped below 2 blocks above the beast and confused.
        assertEquals(health - 3 - (float) ServerConfig.getCursedBeastGraspSlamDamage(), player.getHealth(), 1e-3);
        assertTrue(player.getY() < beast.getY() + 2.0);
        assertTrue(player.hasEffect(MobEffects.CONFUSION));
    }

    @Test
    void beastsThirdHeavyComboInARowBecomesABasicAttackThatHitsOnce() throws ReflectiveOperationException {
        CursedBeastEntity beast = world.spawn(EntityInit.CURSED_BEAST.get(), 0.5, 0.5);
        ServerPlayer player = tough(3.9, 0.5);
        // Every roll 0.39 and the top of each range: at 3.4 blocks the beast picks the heavy combo each time.
        Field dice = Entity.class.getDeclaredField("random");
        dice.setAccessible(true);
        dice.set(beast, new RandomSource() {
            public int nextInt() { return 0; }
            public int nextInt(int bound) { return bound - 1; }
            public long nextLong() { return 0; }
            public float nextFloat() { return 0.39F; }
            public double nextDouble() { return 0.39; }
            public boolean nextBoolean() { return false; }
            public double nextGaussian() { return 0; }
        });
        AnimationController<?> attacks = beast.getAnimatableInstanceCache().getManager().getAnimationControllers().get("attackController");
        List<String> launched = new ArrayList<>();
        for (int i = 0; i < 300 && launched.size() < 3; i++) {
            // Both are pinned every tick so the distance stays at 3.4 blocks.
            beast.teleportTo(0.5, 64, 0.5);
            player.teleportTo(3.9, 64, 0.5);
            beast.doHurtTarget(player);
            world.tick(1);
            if (attacks.getCurrentRawAnimation() != null) {
                launched.add(attacks.getTriggeredAnimation());
                // Stopping the controller clears the current animation, so the next trigger is
                // seen as a new launch.
                attacks.stop();
            }
        }
        assertEquals(List.of("punch3", "punch3", "basic_attack1"), launched);
        // Held 4.6 blocks off, out of its own reach, it starts nothing more: the substitute lands once.
        float health = player.getHealth();
        // 60 ticks out of reach: exactly one basic_attack1 damage is taken, from the attack
        // already started.
        for (int i = 0; i < 60; i++) {
            beast.teleportTo(0.5, 64, 0.5);
            player.teleportTo(4.6, 64, 0.5);
            world.tick(1);
        }
        assertEquals(health - (float) ServerConfig.getCursedBeastBasicAttack1Damage(), player.getHealth(), 1e-3);
    }

    @Test
    void beastRoarsOnceAt40PercentHealth() {
        CursedBeastEntity beast = world.spawn(EntityInit.CURSED_BEAST.get(), 0.5, 0.5);
        ServerPlayer player = tough(3.5, 0.5);
        // At threshold + 5 nothing happens and the player stays at 1000. At exactly 40 % the
        // scream triggers, deals the roar damage, confuses and weakens the player, and pushes it
        // beyond 6 blocks within 3 ticks.
        float threshold = beast.getMaxHealth() * 0.4F;
        beast.setHealth(threshold + 5);
        world.tick(1);
        assertEquals(1000, player.getHealth());
        beast.setHealth(threshold);
        world.tick(1);
        assertEquals("scream", attack(beast));
        assertEquals(1000 - (float) ServerConfig.getCursedBeastRoarDamage(), player.getHealth(), 1e-3);
        assertTrue(player.hasEffect(MobEffects.CONFUSION) && player.hasEffect(MobEffects.WEAKNESS));
        world.tick(3);
        assertTrue(player.distanceTo(beast) > 6);
        player.teleportTo(3.5, 64, 0.5);
        // Dropping further below the threshold leaves the player's health unchanged, so the roar
        // fires only once.
        beast.setHealth(threshold - 20);
        float health = player.getHealth();
        world.tick(1);
        assertEquals(health, player.getHealth());
    }
}
