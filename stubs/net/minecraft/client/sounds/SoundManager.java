// Stand-in for Minecraft (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.client.sounds;

/** Sounds stay silent in the stand-in. */
public class SoundManager {
    public void play(String sound) {
    }
}
