// Stand-in for NeoForge 21.1 (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The physical side; set by the stand-in loader before the mod is constructed. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
