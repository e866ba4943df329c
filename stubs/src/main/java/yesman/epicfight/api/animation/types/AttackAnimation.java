// Stand-in for Epic Fight's AttackAnimation: a clip that hits the mob's target at its hit time.
package yesman.epicfight.api.animation.types;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.client.animation.Layer;

public class AttackAnimation extends StaticAnimation {
    protected final float hitTime;
    protected final float reach;

    public AttackAnimation(ResourceLocation registryName, float totalTime, float hitTime, float reach, List<AnimationEvent> events, Layer.LayerType layerType) {
        super(registryName, Kind.ATTACK, totalTime, events, layerType);
        this.hitTime = hitTime;
        this.reach = reach;
    }

    public float getHitTime() { return hitTime; }

    public float getReach() { return reach; }

    @Override
    public EntityState getState(float elapsed) {
        // Busy throughout; a next basic attack may start once the hit has landed.
        return new EntityState(false, false, elapsed >= hitTime, true);
    }
}
