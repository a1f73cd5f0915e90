/*
 * Checks that mobs of one faction never harm or target each other and that damage-driven threat
 * picks and shares targets within a pack. Each test builds its own TestWorld through the instance
 * field and stops it afterwards, spawns mobs at (x, z) positions and advances server ticks so
 * goals and threat tracking run. Some tests read a mob's current target, others its navigation
 * path or its threat manager's best target.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.entity.CursedArcherEntity;
import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.KoboldMob;
import com.prinovex.mobs.entity.MageEntity;
import com.prinovex.mobs.init.EntityInit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J9 (factions hold together) and J10 (threat targeting), run from the server tick. */
class FactionThreatTest {
    /**
     * JUnit makes a new instance per test method by default, so every test starts in a fresh
     * world.
     */
    private final TestWorld world = new TestWorld();

    @AfterEach
    void stop() {
        world.stop();
    }

    @Test
    void packTurnsTogetherOnAnOutsiderAndNeverOnItself() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 8);
        MageEntity mage = world.spawn(EntityInit.MAGE.get(), 5, 0);

        // The mage's hit on the kobold must land, which starts the fight.
        assertTrue(kobold.hurt(world.level.damageSources().mobAttack(mage), 4));
        // Checked every tick, not only at the end, so even a brief turn on a packmate fails the
        // test.
        for (int i = 0; i < 40; i++) {
            world.tick(1);
            assertFalse(kobold.getTarget() instanceof KoboldMob || archer.getTarget() instanceof KoboldMob);
        }
        assertSame(mage, kobold.getTarget());
        // The archer, 8 blocks away and never hit, ends on the same outsider.
        assertSame(mage, archer.getTarget());
    }

    @Test
    void noDamageOrTargetingInsideEachFaction() {
        Mob beast = world.spawn(EntityInit.CURSED_BEAST.get(), 0, -10);
        Mob coffinMan = world.spawn(EntityInit.COFFIN_MAN.get(), 12, 0);
        // One pair per faction grouping: kobold with kobold archer, cursed knight with cursed
        // archer, cursed beast with cursed knight, mage with coffin man. The beast and coffin man
        // are kept for the cross-faction check at the end.
        List<Mob[]> pairs = List.of(
                new Mob[] {world.spawn(EntityInit.KOBOLD.get(), 0, 0), world.spawn(EntityInit.KOBOLD_ARCHER.get(), 2, 0)},
                new Mob[] {world.spawn(EntityInit.CURSED_KNIGHT.get(), 0, 10), world.spawn(EntityInit.CURSED_ARCHER.get(), 2, 10)},
                new Mob[] {beast, world.spawn(EntityInit.CURSED_KNIGHT.get(), 3, -10)},
                new Mob[] {world.spawn(EntityInit.MAGE.get(), 10, 0), coffinMan});
        for (Mob[] pair : pairs) {
            for (int i = 0; i < 2; i++) {
                // Both directions of each pair are tried.
                Mob attacker = pair[i], ally = pair[1 - i];
                float health = ally.getHealth();
                // A refused hit returns false and must leave health untouched; the message names
                // both mobs.
                assertFalse(ally.hurt(world.level.damageSources().mobAttack(attacker), 5), attacker + " -> " + ally);
                assertEquals(health, ally.getHealth());
                assertFalse(attacker.canAttack(ally));
                assertTrue(attacker.isAlliedTo(ally));
            }
        }
        world.tick(20);
        // Even after twenty ticks of AI, no member of any pair has picked a target.
        pairs.forEach(pair -> assertTrue(pair[0].getTarget() == null && pair[1].getTarget() == null));
        // Across factions the blow lands.
        assertTrue(coffinMan.hurt(world.level.damageSources().mobAttack(beast), 5));
    }

    @Test
    void idleAllyAdoptsItsFightingAllysTarget() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), -10, 0);
        CursedKnightEntity knight = world.spawn(EntityInit.CURSED_KNIGHT.get(), 6, 0);
        // The kobold is set on the knight directly, without damage; the idle archer 10 blocks off
        // must take the same target within two ticks.
        kobold.setTarget(knight);
        world.tick(2);
        assertSame(knight, archer.getTarget());
    }

    @Test
    void idleArcherFollowsItsKnightOnceFartherThanStartDistance() {
        CursedKnightEntity knight = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0, 0);
        CursedArcherEntity archer = world.spawn(EntityInit.CURSED_ARCHER.get(), 9, 0);
        // Twelve ticks let the archer's goals run before its path and position are read.
        world.tick(12);
        // Inside its start distance of 10 it stays where it is.
        assertNull(archer.getNavigation().getPath());
        assertEquals(9.0, archer.getX(), 0.01);

        // Beyond it, the archer paths to its leader (at once, not at a stroll's whim) and stops
        // once within its stop distance of 6.
        archer.moveTo(16, 64, 0, 0, 0);
        world.tick(12);
        Path path = archer.getNavigation().getPath();
        // The path must end within squared distance 2 of the knight's block, that is on it or next
        // to it.
        assertTrue(path != null && path.getTarget().distSqr(knight.blockPosition()) <= 2);
        // Tracks the nearest approach over 150 ticks, starting from the 16 blocks of the move.
        double closest = 16;
        for (int i = 0; i < 150; i++) {
            world.tick(1);
            closest = Math.min(closest, archer.distanceTo(knight));
        }
        // The upper bound gives slack over the stop distance; the lower one shows the archer did
        // not walk right up to the knight.
        assertTrue(closest <= 6.2 && closest > 4, "closest " + closest);
    }

    @Test
    void packStrollPicksSpotsNearAllies() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 14, 0);
        List<String> far = new ArrayList<>();
        // spots counts distinct path targets; far collects those that broke the rule.
        int spots = 0;
        BlockPos last = null;
        // The leader's navigation gets a path only from its stroll: record each new spot.
        for (int i = 0; i < 1500; i++) {
            world.tick(1);
            Path path = kobold.getNavigation().getPath();
            // No path, or the same target as last tick, means no new stroll.
            if (path == null || path.getTarget().equals(last)) continue;
            last = path.getTarget();
            spots++;
            // Measured from the centre of the target block to the archer's position.
            double toAlly = new Vec3(last.getX() + 0.5, last.getY(), last.getZ() + 0.5).distanceTo(archer.position());
            // Within 1.3 x its 6 blocks of the ally, or on the way toward it.
            if (toAlly > 7.8 && toAlly >= kobold.distanceTo(archer)) far.add(last + " " + toAlly);
        }
        // At least five strolls in 1500 ticks, so the check below is not passed by idling.
        assertTrue(spots >= 5, "spots " + spots);
        assertTrue(far.isEmpty(), far.toString());
    }

    @Test
    void damageMakesTheMobAndItsPackTargetTheAttacker() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldEntity packmate = world.spawn(EntityInit.KOBOLD.get(), 0, -8);
        CursedKnightEntity outsider = world.spawn(EntityInit.CURSED_KNIGHT.get(), 3, -8);
        for (int x = -6; x <= 6; x++) {
            // A stone wall at z = -3, x from -6 to 6 and four blocks high, between the player at z
            // = 3 and the packmate and outsider at z = -8; flag 0 places it without neighbour
            // updates.
            for (int y = 64; y <= 67; y++) world.level.setBlock(new BlockPos(x, y, -3), Blocks.STONE.defaultBlockState(), 0);
        }
        ServerPlayer player = world.player(0, 3, GameType.SURVIVAL);

        // A 3-damage player hit on the kobold makes it target the player at once.
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(player), 3));
        assertSame(player, kobold.getTarget());
        // The packmate cannot see the player behind the wall: only the shared threat (0.4 of the
        // threat that the ordinary 3-damage hit made) names it.
        assertSame(player, packmate.getThreatManager().evaluateBestTarget());
        // The cursed knight, of another faction, gets no share of the kobold's threat.
        assertNull(outsider.getThreatManager().evaluateBestTarget());

        float health = player.getHealth();
        // Over 60 ticks the pack reaches the player and deals damage.
        world.tick(60);
        assertTrue(player.getHealth() < health);
    }

    @Test
    void newTargetMustBeatTheCurrentOneByTwentyPercent() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer first = world.player(0, 2, GameType.SURVIVAL);
        // The first hit gives the kobold its target.
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(first), 4));
        assertSame(first, kobold.getTarget());

        ServerPlayer second = world.player(0, -2, GameType.SURVIVAL);
        // (4.5 x 12 + 10) against (4 x 12 + 10), once decayed: about 10 % more, not enough.
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(second), 4.5F));
        assertSame(first, kobold.getTarget());
        // A hit of 6 carries the second player past the margin and the target switches.
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(second), 6));
        assertSame(second, kobold.getTarget());
    }

    @Test
    void creativePlayersAreIgnored() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        // A creative player hits the kobold while a spectator stands nearby.
        ServerPlayer creative = world.player(0, 2, GameType.CREATIVE);
        world.player(2, 0, GameType.SPECTATOR);
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(creative), 4));
        // Neither the creative player nor the spectator becomes a target, even though the creative
        // player dealt the hit.
        world.tick(20);
        assertNull(kobold.getTarget());

        // Once in survival, the same player becomes the target within 20 ticks; turned back to
        // creative, the target is dropped within 10.
        creative.setGameMode(GameType.SURVIVAL);
        world.tick(20);
        assertSame(creative, kobold.getTarget());
        creative.setGameMode(GameType.CREATIVE);
        world.tick(10);
        assertNull(kobold.getTarget());
    }
}
