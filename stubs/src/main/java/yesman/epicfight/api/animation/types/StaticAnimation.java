// Stand-in for Epic Fight's StaticAnimation: a clip from the data files with kind, length, events and properties.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.client.animation.Layer;

public class StaticAnimation extends DynamicAnimation {
    /** static: one-shot action; attack; repeat: looping action (stances); movement: living loop; hit / knockdown: stun clips. */
    public enum Kind { STATIC, ATTACK, REPEAT, MOVEMENT, HIT, KNOCKDOWN }

    protected final Kind kind;
    protected final List<AnimationEvent> events;
    protected final Layer.LayerType layerType;
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();

    public StaticAnimation(ResourceLocation registryName, Kind kind, float totalTime, List<AnimationEvent> events, Layer.LayerType layerType) {
        super(registryName, totalTime);
        this.kind = kind;
        this.events = List.copyOf(events);
        this.layerType = layerType;
    }

    @Override
    public boolean isRepeat() { return kind == Kind.REPEAT || kind == Kind.MOVEMENT; }

    public Layer.LayerType getLayerType() { return layerType; }

    public List<AnimationEvent> getEvents() { return events; }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        synchronized (properties) {
            return Optional.ofNullable((V) properties.get(property));
        }
    }

    public <V> StaticAnimation addProperty(AnimationProperty.StaticAnimationProperty<V> property, V value) {
        synchronized (properties) {
            properties.put(property, value);
        }
        return this;
    }

    /** The entity state this clip gives while it plays as the action, {@code elapsed} seconds in. */
    public EntityState getState(float elapsed) {
        return switch (kind) {
            case HIT -> new EntityState(true, false, false, true);
            case KNOCKDOWN -> new EntityState(false, true, false, true);
            default -> new EntityState(false, false, false, true);
        };
    }
}
