// Stand-in for Epic Fight's AnimationEvent: a timed action of a clip; here the action is logged.
package yesman.epicfight.api.animation.property;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent {
    private static final Logger LOGGER = LogUtils.getLogger();

    public enum Side { CLIENT, SERVER, BOTH }

    protected final Side side;
    protected final String action;

    protected AnimationEvent(Side side, String action) {
        this.side = side;
        this.action = action;
    }

    /** From a data token: a number is an in-time event, "begin" / "end" are simple events. */
    public static AnimationEvent of(String time, Side side, String action) {
        return switch (time) {
            case "begin" -> new SimpleEvent(false, side, action);
            case "end" -> new SimpleEvent(true, side, action);
            default -> new InTimeEvent(Float.parseFloat(time), side, action);
        };
    }

    /** Called every tick the clip plays; runs the action when it falls due between the two times. */
    public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
        if (!isDue(animation.get(), prevElapsed, elapsed)) return;
        LivingEntity entity = entitypatch.getOriginal();
        LOGGER.info("[event {}] {}#{} {} @{}s: {}", side, entity.m_6095_().m_147048_(), entity.m_19879_(),
                animation.registryName(), String.format(java.util.Locale.ROOT, "%.2f", elapsed), action);
    }

    protected abstract boolean isDue(StaticAnimation animation, float prevElapsed, float elapsed);

    public static class InTimeEvent extends AnimationEvent {
        protected final float time;

        public InTimeEvent(float time, Side side, String action) {
            super(side, action);
            this.time = time;
        }

        @Override
        protected boolean isDue(StaticAnimation animation, float prevElapsed, float elapsed) {
            return prevElapsed <= time && time < elapsed;
        }
    }

    /** Runs once when the clip begins or ends. */
    public static class SimpleEvent extends AnimationEvent {
        protected final boolean atEnd;

        public SimpleEvent(boolean atEnd, Side side, String action) {
            super(side, action);
            this.atEnd = atEnd;
        }

        @Override
        protected boolean isDue(StaticAnimation animation, float prevElapsed, float elapsed) {
            return atEnd ? prevElapsed < animation.getTotalTime() && elapsed >= animation.getTotalTime() : prevElapsed == 0.0F;
        }
    }
}
