// Stand-in for NeoForge (not the real loader): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.fml.event;

/** Marks the events that are posted on a mod's own bus. */
public interface IModBusEvent {
}
