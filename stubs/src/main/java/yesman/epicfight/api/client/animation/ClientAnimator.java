// Stand-in for Epic Fight's ClientAnimator: the animator plus a base layer and composite layers for arm poses.
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = new Layer(player);
    private final Map<Layer.Priority, Layer> compositeLayers = new EnumMap<>(Layer.Priority.class);
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> compositeLivingAnimations = new HashMap<>();

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
        for (Layer.Priority priority : Layer.Priority.values()) {
            compositeLayers.put(priority, new Layer(new AnimationPlayer()));
        }
    }

    /** Composite-layer clips (arm poses) also go to the composite table. */
    @Override
    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        super.addLivingAnimation(motion, animation);
        if (animation != null && animation.get() != null && animation.get().getLayerType() == Layer.LayerType.COMPOSITE_LAYER) {
            compositeLivingAnimations.put(motion, animation);
        } else {
            compositeLivingAnimations.remove(motion);
        }
    }

    public AssetAccessor<? extends StaticAnimation> getCompositeLivingMotion(LivingMotion motion) {
        return compositeLivingAnimations.get(motion);
    }

    public Layer getCompositeLayer(Layer.Priority priority) {
        return compositeLayers.get(priority);
    }

    @Override
    public void tick() {
        super.tick();
        // The composite motion's pose plays on the middle layer.
        AnimationPlayer middle = compositeLayers.get(Layer.Priority.MIDDLE).animationPlayer;
        LivingMotion motion = entitypatch.currentCompositeMotion;
        AssetAccessor<? extends StaticAnimation> pose = motion == null ? null : compositeLivingAnimations.get(motion);
        if (pose == null) {
            middle.clear();
        } else if (middle.getAnimation() != pose) {
            middle.setPlayAnimation(pose);
        } else {
            float prev = middle.getElapsedTime();
            middle.setElapsedTime(prev, (prev + TICK_SECONDS) % Math.max(TICK_SECONDS, pose.get().getTotalTime()));
        }
    }
}
