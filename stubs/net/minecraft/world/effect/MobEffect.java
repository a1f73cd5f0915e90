// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.effect;

/** instant: applied once when added (HARM), else kept for its duration. */
public record MobEffect(String name, boolean instant) {
}
