// Stand-in for Epic Fight's Layer: an animation layer with its own player.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;

public class Layer {
    public enum Priority { LOWEST, LOW, MIDDLE, HIGH, HIGHEST }

    public enum LayerType { BASE_LAYER, COMPOSITE_LAYER }

    public final AnimationPlayer animationPlayer;

    public Layer(AnimationPlayer animationPlayer) {
        this.animationPlayer = animationPlayer;
    }
}
