// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private String triggeredAnimation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Plays a registered triggerable animation; unknown names are ignored. */
    public void tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation != null) {
            triggeredAnimation = animName;
            currentAnimation = animation;
        }
    }

    /** Runs the predicate for one frame; STOP ends what plays. */
    public void process(AnimationState<T> state) {
        state.setController(this);
        if (stateHandler.handle(state) == PlayState.STOP) {
            currentAnimation = null;
        }
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public void stop() {
        currentAnimation = null;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /** The name of the last animation triggered on this controller, or null. */
    public String getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public String getName() {
        return name;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
