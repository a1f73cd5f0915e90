// Stand-in for Minecraft (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

/** Plays nothing; keeps the names of the sounds played. */
public class SoundManager {
    private final List<String> played = new ArrayList<>();

    public void play(String sound) {
        played.add(sound);
    }

    public List<String> getPlayed() {
        return played;
    }
}
