// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.level.pathfinder;

/** One block a mob stands in along a path (its feet block). */
public class Node {
    public final int x;
    public final int y;
    public final int z;
    // A* bookkeeping, used by PathFinder only.
    float g;
    float f;
    Node cameFrom;
    boolean closed;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
