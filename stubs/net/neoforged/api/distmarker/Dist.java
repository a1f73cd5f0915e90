// Stand-in for NeoForge 21.1 (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
