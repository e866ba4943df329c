// Stand-in for Epic Fight's AnimationPlayer: one clip and its elapsed time.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> animation;
    private float elapsedTime;

    public boolean isEmpty() { return animation == null; }

    public AssetAccessor<? extends DynamicAnimation> getAnimation() { return animation; }

    /** The clip really playing (there are no link clips in the stand-in). */
    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() { return animation; }

    public float getElapsedTime() { return elapsedTime; }

    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        this.animation = animation;
        this.elapsedTime = 0.0F;
    }

    public void setElapsedTime(float prev, float now) {
        this.elapsedTime = now;
    }

    public void clear() { setPlayAnimation(null); }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : animation.registryName() + String.format(java.util.Locale.ROOT, "@%.2f", elapsedTime);
    }
}
