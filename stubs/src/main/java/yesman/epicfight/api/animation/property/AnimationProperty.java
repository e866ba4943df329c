// Stand-in for Epic Fight's AnimationProperty: typed keys for per-clip properties.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        /** Gives the play speed of a clip each tick. */
        public static final StaticAnimationProperty<PlaybackSpeedModifier> PLAY_SPEED_MODIFIER = new StaticAnimationProperty<>("play_speed_modifier");

        protected StaticAnimationProperty(String name) { super(name); }
    }

    @FunctionalInterface
    public interface PlaybackSpeedModifier {
        float modify(DynamicAnimation self, LivingEntityPatch<?> entitypatch, float speed, float prevElapsed, float elapsed);
    }
}
