// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.constant;

/** A typed key for the data an AnimationState carries. */
public record DataTicket<D>(String id, Class<D> type) {
}
