// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.PathfindingContext;

import org.jetbrains.annotations.Nullable;

/** Finds paths for its mob and walks it along them through the MoveControl, node by node. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected NodeEvaluator nodeEvaluator;
    protected double speedModifier;
    @Nullable
    protected Path path;
    private final PathFinder pathFinder;
    private int accuracy;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        // The search budget grows with the follow range: 16 nodes per block.
        this.pathFinder = this.createPathFinder(Mth.floor(mob.getAttributeValue(Attributes.FOLLOW_RANGE) * 16.0));
    }

    protected abstract PathFinder createPathFinder(int maxVisitedNodes);

    @Nullable
    public Path createPath(BlockPos pos, int accuracy) {
        this.accuracy = accuracy;
        return this.pathFinder.findPath(new PathfindingContext(this.level, this.mob), this.mob.blockPosition(), pos, accuracy);
    }

    @Nullable
    public Path createPath(Entity entity, int accuracy) {
        return this.createPath(entity.blockPosition(), accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return this.moveTo(this.createPath(BlockPos.containing(x, y, z), 1), speed);
    }

    /** Walks into the entity's own block, so a melee mob ends up within reach. */
    public boolean moveTo(Entity entity, double speed) {
        return this.moveTo(this.createPath(entity, 0), speed);
    }

    public boolean moveTo(@Nullable Path path, double speed) {
        this.path = path;
        if (path == null) return false;
        this.speedModifier = speed;
        // The first node is the block the mob already stands in.
        if (path.getNextNodeIndex() == 0) path.advance();
        return !path.isDone();
    }

    @Nullable
    public Path getPath() {
        return this.path;
    }

    public void stop() {
        this.path = null;
    }

    public boolean isDone() {
        return this.path == null || this.path.isDone();
    }

    public boolean isInProgress() {
        return !this.isDone();
    }

    /** Searches again from where the mob is now, to the same target. */
    public void recomputePath() {
        if (this.path != null) {
            this.moveTo(this.createPath(this.path.getTarget(), this.accuracy), this.speedModifier);
        }
    }

    public void tick() {
        if (this.isDone()) return;
        Node next = this.path.getNode(this.path.getNextNodeIndex());
        double reach = Math.max(0.5, this.mob.getBbWidth() / 2.0);
        double dx = next.x + 0.5 - this.mob.getX();
        double dz = next.z + 0.5 - this.mob.getZ();
        if (dx * dx + dz * dz < reach * reach && Math.abs(next.y - this.mob.getY()) < 1.0) {
            this.path.advance();
            if (this.path.isDone()) return;
            next = this.path.getNode(this.path.getNextNodeIndex());
        }
        this.mob.getMoveControl().setWantedPosition(next.x + 0.5, next.y, next.z + 0.5, this.speedModifier);
    }
}
