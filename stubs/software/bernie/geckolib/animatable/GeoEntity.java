// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
    /**
     * Records the animation on the named controller of this entity's cache (the server would send
     * it to the clients; here both sides share the cache).
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManager().tryTriggerAnimation(controllerName, animName);
    }
}
