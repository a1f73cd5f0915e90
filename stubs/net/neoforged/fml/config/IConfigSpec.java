// Stand-in for NeoForge's FML (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.fml.config;

import java.nio.file.Path;

/** A config's definition, which loads its values from a file. */
public interface IConfigSpec {
    /** Reads the file, writing it back when it is missing or a value had to be corrected. */
    void load(Path file);

    /** Forgets the loaded values, as when the server that owned them stops. */
    void unload();
}
