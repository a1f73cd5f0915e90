// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/** Nodes from the mob's block to the target (or as near as the search got), walked in order. */
public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public int getNextNodeIndex() {
        return this.nextNodeIndex;
    }

    public int getNodeCount() {
        return this.nodes.size();
    }

    public Node getNode(int index) {
        return this.nodes.get(index);
    }

    public void advance() {
        this.nextNodeIndex++;
    }

    public boolean isDone() {
        return this.nextNodeIndex >= this.nodes.size();
    }

    /** False when the search ended short of the target; the path then leads to the closest node found. */
    public boolean canReach() {
        return this.reached;
    }

    @Nullable
    public BlockPos getTarget() {
        return this.target;
    }
}
