// Stand-in for Minecraft (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.client.gui.narration;

/** Narration is not spoken in the stand-in. */
public interface NarrationElementOutput {
}
