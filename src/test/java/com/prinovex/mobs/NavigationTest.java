package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.entity.CursedBeastEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.init.EntityInit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J11: the mod's A* navigation (EryndorAStarNavigation, EryndorWalkNodeEvaluator) in the stand-in world. */
class NavigationTest {
    private final TestWorld world = new TestWorld();

    @AfterEach
    void stop() {
        world.stop();
    }

    private void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    world.level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 0);
                }
            }
        }
    }

    /** True when a block of the given kind is at the position or one of its 26 neighbours. */
    private boolean near(BlockPos pos, Block block) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (world.level.getBlockState(pos.offset(dx, dy, dz)).is(block)) return true;
                }
            }
        }
        return false;
    }

    private ServerPlayer sturdyPlayer(double x, double z) {
        ServerPlayer player = world.player(x, z, GameType.SURVIVAL);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        player.setHealth(1000);
        return player;
    }

    @Test
    void koboldChasingAcrossALavaStripWalksAroundIt() {
        // The floor from z = -4 to 4 at x = 0 is lava: the straight way is cut, the ends are open.
        fill(Blocks.LAVA, 0, 63, -4, 0, 63, 4);
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), -5.5, 0.5);
        ServerPlayer player = sturdyPlayer(5.5, 0.5);
        kobold.setTarget(player);
        boolean reached = false;
        for (int t = 0; t < 300 && !reached; t++) {
            world.tick(1);
            assertFalse(near(kobold.blockPosition(), Blocks.LAVA), "stood at " + kobold.blockPosition() + " on tick " + t);
            reached = kobold.distanceTo(player) < 2.5;
        }
        assertTrue(reached, "kobold stopped at " + kobold.position());
        assertTrue(kobold.isAlive());
    }

    @Test
    void fireWithNoWayRoundIsNeverCrossed() {
        // A wall of fire across the whole floor: a path may not even pass beside it.
        fill(Blocks.FIRE, 0, 64, -32, 0, 64, 32);
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), -5.5, 0.5);
        Path path = kobold.getNavigation().createPath(new BlockPos(5, 64, 0), 0);
        assertFalse(path.canReach());
        for (int i = 0; i < path.getNodeCount(); i++) {
            Node node = path.getNode(i);
            assertTrue(node.x <= -2, "node at x " + node.x);
        }
    }

    @Test
    void chasersFlankTheTargetUnlessTheSpotIsWalledOrFlankingIsOff() {
        ServerPlayer player = sturdyPlayer(0.5, 0.5);
        KoboldEntity first = world.spawn(EntityInit.KOBOLD.get(), -8.5, 0.5);
        KoboldEntity second = world.spawn(EntityInit.KOBOLD.get(), 8.5, 0.5);

        first.getNavigation().moveTo(player, 1.0);
        second.getNavigation().moveTo(player, 1.0);
        BlockPos spot = first.getNavigation().getPath().getTarget();
        // The golden angle times the mob's id, 1.8 blocks out, rounded to a block beside the target.
        double angle = first.getId() * 2.3999632297286535;
        assertEquals(new BlockPos((int) Math.round(Math.cos(angle) * 1.8), 64, (int) Math.round(Math.sin(angle) * 1.8)), spot);
        assertNotEquals(spot, second.getNavigation().getPath().getTarget());

        // A wall on the spot sends the chaser to the target itself.
        world.level.setBlock(spot, Blocks.STONE.defaultBlockState(), 0);
        first.getNavigation().moveTo(player, 1.0);
        assertEquals(player.blockPosition(), first.getNavigation().getPath().getTarget());

        CursedBeastEntity beast = world.spawn(EntityInit.CURSED_BEAST.get(), 0.5, -8.5);
        beast.getNavigation().moveTo(player, 1.0);
        assertEquals(player.blockPosition(), beast.getNavigation().getPath().getTarget());
    }

    @Test
    void aStuckMobJumpsOnItsEighthStillTickAndRepathsOnItsEighteenth() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0.5, 0.5);
        kobold.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0);
        PathNavigation navigation = kobold.getNavigation();
        navigation.moveTo(8.5, 64, 0.5, 1.0);
        // The first tick only records where it stands; eight still ticks follow, then the jump.
        world.tick(8);
        assertEquals(64.0, kobold.getY(), 1.0E-6);
        world.tick(1);
        assertTrue(kobold.getY() > 64.0, "no jump, y = " + kobold.getY());

        // Under a low roof the jump fails, so it stays still and the path is searched again.
        KoboldEntity roofed = world.spawn(EntityInit.KOBOLD.get(), 0.5, 10.5);
        fill(Blocks.STONE, -2, 66, 8, 12, 66, 13);
        roofed.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0);
        roofed.getNavigation().moveTo(8.5, 64, 10.5, 1.0);
        Path before = roofed.getNavigation().getPath();
        world.tick(18);
        assertSame(before, roofed.getNavigation().getPath());
        world.tick(1);
        assertNotSame(before, roofed.getNavigation().getPath());
        assertEquals(before.getTarget(), roofed.getNavigation().getPath().getTarget());
        assertTrue(roofed.getNavigation().isInProgress());
    }
}
