// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
