// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

/**
 * A* over the block grid for a walking mob: one block sideways on the level, one up (a jump) or up
 * to three down. Every block is classified by the node evaluator; BLOCKED or a negative malus of
 * the mob is impassable, a positive malus is added to the step's cost.
 */
public class PathFinder {
    private static final int MAX_DROP = 3;
    private static final int NONE = Integer.MIN_VALUE;
    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    private record Open(Node node, float f) {
    }

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /** A path from start to within accuracy blocks (Manhattan) of target, or to the closest node found. */
    public Path findPath(PathfindingContext context, BlockPos start, BlockPos target, int accuracy) {
        Map<BlockPos, Node> nodes = new HashMap<>();
        Map<BlockPos, PathType> types = new HashMap<>();
        PriorityQueue<Open> open = new PriorityQueue<>((a, b) -> Float.compare(a.f, b.f));
        Node first = new Node(start.getX(), start.getY(), start.getZ());
        nodes.put(start, first);
        first.f = estimate(first, target);
        open.add(new Open(first, first.f));
        Node best = first;
        int visited = 0;
        while (!open.isEmpty() && visited < this.maxVisitedNodes) {
            Open entry = open.poll();
            Node current = entry.node;
            if (current.closed || entry.f > current.f) continue;
            current.closed = true;
            visited++;
            if (Math.abs(current.x - target.getX()) + Math.abs(current.y - target.getY()) + Math.abs(current.z - target.getZ()) <= accuracy) {
                return build(current, target, true);
            }
            if (distSqr(current, target) < distSqr(best, target)) best = current;
            for (int[] step : STEPS) {
                int x = current.x + step[0];
                int z = current.z + step[1];
                int y = standY(context, types, current, x, z);
                if (y == NONE) continue;
                PathType type = type(context, types, x, y, z);
                float malus = context.mob().getPathfindingMalus(type);
                if (type == PathType.BLOCKED || malus < 0.0F) continue;
                BlockPos pos = new BlockPos(x, y, z);
                Node next = nodes.computeIfAbsent(pos, p -> new Node(p.getX(), p.getY(), p.getZ()));
                float g = current.g + 1.0F + malus + (y > current.y ? 0.5F : 0.0F);
                if (next.closed || (next.cameFrom != null && g >= next.g)) continue;
                next.g = g;
                next.f = g + estimate(next, target);
                next.cameFrom = current;
                open.add(new Open(next, next.f));
            }
        }
        return build(best, target, false);
    }

    /** The feet level a mob at from reaches in column x, z: the same, one up, a few down, or NONE. */
    private int standY(PathfindingContext context, Map<BlockPos, PathType> types, Node from, int x, int z) {
        PathType type = type(context, types, x, from.y, z);
        if (type == PathType.OPEN) {
            for (int d = 1; d <= MAX_DROP; d++) {
                PathType below = type(context, types, x, from.y - d, z);
                if (below != PathType.OPEN) return below == PathType.BLOCKED ? NONE : from.y - d;
            }
            return NONE;
        }
        if (type == PathType.BLOCKED) {
            // A jump needs room above the head where the mob stands.
            int height = Math.max(1, Mth.ceil(context.mob().getBbHeight()));
            if (context.getBlockState(new BlockPos(from.x, from.y + height, from.z)).isSolid()) return NONE;
            PathType up = type(context, types, x, from.y + 1, z);
            return up == PathType.BLOCKED || up == PathType.OPEN ? NONE : from.y + 1;
        }
        return from.y;
    }

    private PathType type(PathfindingContext context, Map<BlockPos, PathType> types, int x, int y, int z) {
        return types.computeIfAbsent(new BlockPos(x, y, z), p -> this.nodeEvaluator.getPathType(context, x, y, z));
    }

    private static float estimate(Node node, BlockPos target) {
        return Math.abs(node.x - target.getX()) + Math.abs(node.z - target.getZ());
    }

    private static double distSqr(Node node, BlockPos target) {
        double dx = node.x - target.getX(), dy = node.y - target.getY(), dz = node.z - target.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    private static Path build(Node end, BlockPos target, boolean reached) {
        List<Node> list = new ArrayList<>();
        for (Node n = end; n != null; n = n.cameFrom) list.add(n);
        Collections.reverse(list);
        return new Path(list, target, reached);
    }
}
