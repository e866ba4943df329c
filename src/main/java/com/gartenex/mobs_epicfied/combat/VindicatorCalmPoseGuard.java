/*
 * For a supported mob with an item in its main hand, in the idle or walk motion, check reads the
 * animator's living animation for that motion. If the config toggle is on and that animation is
 * the illager idle or walk, replacement picks a weapon pose and installs it on the animator. Each
 * call then builds a one-line snapshot of the pose state, adding the base and composite layer
 * animations when the animator is a ClientAnimator on the client. The snapshot is logged only when
 * it differs from the last one stored for that side and entity. A static latch adds one extra line
 * the first time a call gets past the early returns.
 */
package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Replaces the illager calm idle/walk pose of a supported, armed mob with a weapon pose
 * (killswitch: {@code vindicatorCalmPose}) and logs the pose state of each entity whenever it
 * changes. The first call logs one guaranteed "ARMED" line.
 */
public final class VindicatorCalmPoseGuard {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** First-reach latch: exactly one guaranteed line per session. */
    private static final AtomicBoolean ARMED = new AtomicBoolean(false);
    /** Last logged state per "C<id>"/"S<id>" key — log on CHANGE only; cleared when it grows. */
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private VindicatorCalmPoseGuard() {}

    /** Called from {@code updateMotion}; no-op outside idle/walk or with an empty main hand. */
    public static void check(HumanoidMobPatch<?> self) {
        LivingMotion motion = self.currentLivingMotion;
        // Running, attacking and other motions return here before any lookup, so the guard never
        // touches their animations.
        if (motion != LivingMotions.IDLE && motion != LivingMotions.WALK) return;

        PathfinderMob mob = self.getOriginal();
        CapabilityItem cap = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // Unarmed or unsupported mobs return before the ARMED latch, so the guaranteed line waits
        // for the first armed supported mob.
        if (cap.isEmpty() || !MobSupport.isSupported(mob)) return;

        boolean client = mob.m_9236_().m_5776_();
        Animator animator = self.getAnimator();

        // Captured before any swap so the log shows which animation was replaced.
        AssetAccessor<? extends StaticAnimation> before = animator.getLivingAnimations().get(motion);
        String beforeName = name(before);

        // Swap the illager calm pose for the weapon's own motion modifier, else biped
        // idle/walk (two-handed walk for greatswords).
        String afterName = "-";
        // After a swap, the stored animation is no longer an illager pose, so later calls leave
        // afterName as "-" unless the illager pose is put back.
        if (MobsEpicfiedConfig.VINDICATOR_CALM_POSE.get() && isIllagerPose(before)) {
            AssetAccessor<? extends StaticAnimation> repl = replacement(self, cap, motion);
            if (repl != null) {
                animator.addLivingAnimation(motion, repl);
                afterName = name(repl);
                CombatStats.inc(client ? "living.vindicatorCalmGuard.client" : "living.vindicatorCalmGuard.server");
            }
        }

        // compareAndSet lets exactly one caller win the latch, even when client and server threads
        // race.
        if (ARMED.compareAndSet(false, true)) {
            LOGGER.info("mobs_epicfied: [pose] vindicator calm-pose guard ARMED (updateMotion reached; side={}, vindicatorCalmPose={})",
                    client ? "client" : "server", MobsEpicfiedConfig.VINDICATOR_CALM_POSE.get());
        }

        // Client only: the animation the base layer plays, plus every non-empty composite layer.
        String playing = "n/a";
        String composite = "n/a";
        // On the server, or with any other animator type, playing and composite stay "n/a".
        if (client && animator instanceof ClientAnimator ca) {
            playing = name(ca.baseLayer.animationPlayer.getAnimation());
            StringBuilder sb = new StringBuilder();
            sb.append("compositeMotion=").append(self.currentCompositeMotion)
                    .append(" composite[").append(motion).append("]=")
                    .append(name(ca.getCompositeLivingMotion(motion))).append(" layers={");
            for (Layer.Priority priority : Layer.Priority.values()) {
                Layer layer = ca.getCompositeLayer(priority);
                // Null layers and layers with an empty player are left out, so the braces list
                // only layers that are actually playing.
                if (layer != null && !layer.animationPlayer.isEmpty()) {
                    sb.append(priority).append(':').append(name(layer.animationPlayer.getAnimation())).append(' ');
                }
            }
            composite = sb.append('}').toString();
        }

        // A change in any field, including the held item or the aggressive flag, makes a new stamp
        // and so a new log line.
        String stamp = motion + "|" + beforeName + "|" + afterName + "|" + playing + "|" + composite
                + "|" + mob.m_21205_().m_41720_() + "|aggressive=" + mob.m_5912_();
        // The C/S prefix keeps client and server entries for the same entity id separate, so each
        // side logs its own changes.
        String id = (client ? "C" : "S") + mob.m_19879_();
        // put returns null for a key it has not seen before, and stamp.equals(null) is false, so
        // the first call for each entity always logs.
        String previous = LAST.put(id, stamp);
        if (!stamp.equals(previous)) {
            // The map is checked after the put. For example, the 513th distinct key clears every
            // entry, including its own, so each entity logs once more.
            if (LAST.size() > 512) LAST.clear();
            LOGGER.info("mobs_epicfied: [pose] {} vindicator#{}: motion={} animator.living={} replacedBy={} playing={} {} holding={} category={} aggressive={}",
                    client ? "client" : "server", mob.m_19879_(), motion,
                    beforeName, afterName, playing, composite,
                    mob.m_21205_().m_41720_(), cap.getWeaponCategory(), mob.m_5912_());
        }
    }

    private static boolean isIllagerPose(AssetAccessor<? extends StaticAnimation> anim) {
        return anim != null
                && (anim.registryName().equals(Animations.ILLAGER_IDLE.registryName())
                || anim.registryName().equals(Animations.ILLAGER_WALK.registryName()));
    }

    /** Weapon's own modifier for the motion, else biped idle/walk (two-handed walk for greatswords). */
    private static AssetAccessor<? extends StaticAnimation> replacement(HumanoidMobPatch<?> self,
                                                                        CapabilityItem cap,
                                                                        LivingMotion motion) {
        Map<LivingMotion, ? extends AssetAccessor<? extends StaticAnimation>> own =
                cap.getLivingMotionModifier(self, InteractionHand.MAIN_HAND);
        // A null modifier map and a map without this motion both fall through to the biped
        // fallback.
        AssetAccessor<? extends StaticAnimation> weaponMotion = own == null ? null : own.get(motion);
        if (weaponMotion != null) return weaponMotion;
        // Idle always falls back to BIPED_IDLE; only walk depends on the weapon category.
        if (motion == LivingMotions.IDLE) return Animations.BIPED_IDLE;
        return cap.getWeaponCategory() == CapabilityItem.WeaponCategories.GREATSWORD
                ? Animations.BIPED_WALK_TWOHAND : Animations.BIPED_WALK;
    }

    private static String name(AssetAccessor<?> anim) {
        // String.valueOf turns a null registry name into "null" instead of throwing.
        return anim == null ? "null" : String.valueOf(anim.registryName());
    }
}
