// Stand-in for NeoForge (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload came from, and a way to run work on the receiving side's main thread. */
public interface IPayloadContext {
    Player player();

    void enqueueWork(Runnable task);
}
