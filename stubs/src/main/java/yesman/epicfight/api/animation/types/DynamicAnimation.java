// Stand-in for Epic Fight's DynamicAnimation: the timed base of every clip.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

public abstract class DynamicAnimation {
    protected final ResourceLocation registryName;
    protected final float totalTime;

    protected DynamicAnimation(ResourceLocation registryName, float totalTime) {
        this.registryName = registryName;
        this.totalTime = totalTime;
    }

    public ResourceLocation registryName() { return registryName; }

    public float getTotalTime() { return totalTime; }

    public abstract boolean isRepeat();

    @Override
    public String toString() { return String.valueOf(registryName); }
}
