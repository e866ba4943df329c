// Stand-in for Epic Fight's Animator: plays one action at a time, else the living animation of the current motion.
package yesman.epicfight.api.animation;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty.PlaybackSpeedModifier;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animator {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final float TICK_SECONDS = 0.05F;
    /** A looping clip played as an action holds for this long (at least two loops). */
    public static final float REPEAT_ACTION_SECONDS = 2.0F;

    protected final LivingEntityPatch<?> entitypatch;
    protected final AnimationPlayer player = new AnimationPlayer();
    protected final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new LinkedHashMap<>();
    private boolean action;
    private boolean hitDone;
    private int actionTicks;
    private float playSpeed = 1.0F;

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) livingAnimations.remove(motion);
        else livingAnimations.put(motion, animation);
    }

    public Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> getLivingAnimations() {
        return Collections.unmodifiableMap(livingAnimations);
    }

    public void resetLivingAnimations() { livingAnimations.clear(); }

    /** Starts an action clip, replacing any action in progress. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        // The transitionTime argument is ignored in this stub, so the new action starts at once at
        // time zero; Epic Fight instead eases into the clip through a short link animation lasting
        // about that long.
        if (animation == null || animation.get() == null) {
            LOGGER.debug("{} asked to play a missing clip", who());
            return;
        }
        player.setPlayAnimation(animation);
        action = true;
        hitDone = false;
        actionTicks = 0;
        LOGGER.info("[anim] {} plays {} ({}s)", who(), animation.registryName(), animation.get().getTotalTime());
    }

    public boolean isPlayingAction() { return action; }

    /** The player of the layer that plays {@code animation}; every clip plays on the base layer here. */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return player;
    }

    /** The player while it plays {@code animation}. */
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        return animation != null && same(player.getAnimation(), animation) ? Optional.of(player) : Optional.empty();
    }

    public EntityState getEntityState() {
        return action ? ((StaticAnimation) player.getAnimation().get()).getState(player.getElapsedTime()) : EntityState.DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public void tick() {
        if (action) {
            AssetAccessor<? extends StaticAnimation> accessor = (AssetAccessor<? extends StaticAnimation>) player.getAnimation();
            StaticAnimation anim = accessor.get();
            float prev = player.getElapsedTime();
            playSpeed = speedOf(anim, prev);
            float now = prev + TICK_SECONDS * playSpeed;
            player.setElapsedTime(prev, now);
            actionTicks++;
            for (AnimationEvent event : anim.getEvents()) {
                event.execute(entitypatch, accessor, prev, now);
            }
            if (anim instanceof AttackAnimation attack && !hitDone && now >= attack.getHitTime()) {
                hitDone = true;
                hit(attack);
            }
            // Events and hits may have started another action; only the clip still playing may end.
            if (action && player.getAnimation() == accessor) {
                float end = anim.isRepeat() ? Math.max(REPEAT_ACTION_SECONDS, anim.getTotalTime() * 2) : anim.getTotalTime();
                if (now < end) return;
                LOGGER.info("[anim] {} finished {} after {} ticks", who(), accessor.registryName(), actionTicks);
                action = false;
                player.clear();
            } else {
                return;
            }
        }
        tickLiving();
    }

    private void tickLiving() {
        LivingMotion motion = entitypatch.currentLivingMotion;
        AssetAccessor<? extends StaticAnimation> living = motion == null ? null : livingAnimations.get(motion);
        if (living == null) living = livingAnimations.get(LivingMotions.IDLE);
        if (living == null || living.get() == null) {
            player.clear();
        } else if (!same(player.getAnimation(), living)) {
            player.setPlayAnimation(living);
        } else {
            float prev = player.getElapsedTime();
            float now = prev + TICK_SECONDS;
            float total = living.get().getTotalTime();
            player.setElapsedTime(prev, total > 0 && now >= total ? now - total : now);
        }
    }

    private float speedOf(StaticAnimation anim, float prev) {
        Optional<PlaybackSpeedModifier> modifier = anim.getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER);
        float speed = modifier.map(m -> m.modify(anim, entitypatch, 1.0F, prev, prev + TICK_SECONDS)).orElse(1.0F);
        return Float.isNaN(speed) ? 1.0F : Math.max(0.05F, speed);
    }

    /** The attack lands on the mob's target when it stands within the clip's reach. */
    private void hit(AttackAnimation attack) {
        LivingEntity self = entitypatch.getOriginal();
        if (!(self instanceof Mob mob)) return;
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            LOGGER.debug("[anim] {} swings {} at nothing", who(), attack.registryName());
            return;
        }
        // Only the mob's current target can be struck, and only by comparing its distance with the
        // clip's reach; Epic Fight's attack clips instead sweep a collider over the swing and can
        // hit any entity caught inside it.
        float distance = mob.m_20270_(target);
        if (distance > attack.getReach()) {
            LOGGER.info("[anim] {} misses with {} ({} blocks away, reach {})", who(), attack.registryName(),
                    String.format(Locale.ROOT, "%.1f", distance), attack.getReach());
            return;
        }
        float damage;
        try {
            damage = (float) mob.m_21133_(Attributes.f_22281_);
        } catch (RuntimeException e) {
            damage = 1.0F;
        }
        LOGGER.info("[anim] {} hits {}#{} for {} with {} at tick {} (speed x{})", who(), target.m_6095_().m_147048_(), target.m_19879_(), damage,
                attack.registryName(), actionTicks, String.format(Locale.ROOT, "%.2f", playSpeed));
        target.m_6469_(DamageSource.mobAttack(mob), damage);
    }

    private static boolean same(AssetAccessor<?> a, AssetAccessor<?> b) {
        return a != null && b != null && (a == b || a.registryName().equals(b.registryName()));
    }

    protected String who() {
        LivingEntity e = entitypatch.getOriginal();
        return e.m_6095_().m_147048_() + "#" + e.m_19879_();
    }
}
