// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.level.pathfinder;

/** Classifies blocks for a path search. */
public abstract class NodeEvaluator {
    public abstract PathType getPathType(PathfindingContext context, int x, int y, int z);
}
