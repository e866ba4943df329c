package com.gartenex.mobs_epicfied.mixin;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.MobSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.InteractionHand;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.mob.VindicatorPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Gives a supported vindicator holding a weapon the plain humanoid idle and walk where the
 * weapon defines none, instead of Epic Fight's arms-crossed illager poses, and drops the
 * mob's greatsword motion table.
 */
@Mixin(value = HumanoidMobPatch.class, remap = false)
public abstract class MixinVindicatorCalmPose {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AtomicBoolean ARMED = new AtomicBoolean(false);
    /**
     * Holds every logged key and is never emptied, so each distinct combination is logged once for
     * the life of the process.
     */
    private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();

    /** The mob's per-category weapon motion table; may be {@code null}. */
    @Shadow
    protected Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>>>> weaponLivingMotions;

    /**
     * ordinal = 0 redirects only the first such call in the method. require = 0 lets loading go on
     * without the hook if the call is not found.
     */
    @Redirect(
            method = "modifyLivingMotionByCurrentItem(Z)V",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/item/CapabilityItem;getLivingMotionModifier(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;Lnet/minecraft/world/InteractionHand;)Ljava/util/Map;",
                    ordinal = 0),
            require = 0
    )
    private Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> mobsepicfied$fillCalmPose(
            CapabilityItem cap, LivingEntityPatch<?> patch, InteractionHand hand) {
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> motions = cap.getLivingMotionModifier(patch, hand);
        // Every patch that is not a vindicator gets the map exactly as returned.
        if (!(patch instanceof VindicatorPatch)) return motions;

        if (ARMED.compareAndSet(false, true)) {
            // Logged once, so it is visible that the hook is applied; with require = 0 a
            // failed injection would otherwise go unnoticed.
            LOGGER.info("mobs_epicfied: vindicator calm-pose hook ARMED (modifyLivingMotionByCurrentItem reached for a vindicator; vindicatorCalmPose={})",
                    MobsEpicfiedConfig.VINDICATOR_CALM_POSE.get());
        }

        try {
            // The option is read on every call, so a changed value applies on the next update.
            if (!MobsEpicfiedConfig.VINDICATOR_CALM_POSE.get() || cap.isEmpty()) return motions;
            if (!MobSupport.isSupported(patch.getOriginal())) return motions;

            // Only motions the weapon leaves undefined are filled; a present entry wins.
            boolean idleMissing = !motions.containsKey(LivingMotions.IDLE);
            boolean walkMissing = !motions.containsKey(LivingMotions.WALK);

            // Runs whenever the option is on, the item is not empty and the mob is supported, even
            // when nothing below is filled. Once the entry is gone, later calls return false.
            boolean greatswordWalk = dropGreatswordTable();

            if (idleMissing || walkMissing) {
                // Build a fresh map and leave the returned one untouched.
                Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> calm = new HashMap<>(motions);
                if (idleMissing) {
                    calm.put(LivingMotions.IDLE, Animations.BIPED_IDLE);
                }
                if (walkMissing) {
                    // Greatswords walk two-handed; everything else uses the plain walk.
                    calm.put(LivingMotions.WALK, cap.getWeaponCategory() == CapabilityItem.WeaponCategories.GREATSWORD
                            ? Animations.BIPED_WALK_TWOHAND : Animations.BIPED_WALK);
                }
                // From here on the filled copy is what is returned and logged.
                motions = calm;

                CombatStats.inc("living.vindicatorCalmPose");
            }

            // Logged once per held item and resolved pose, since this runs on every update.
            String key = String.valueOf(patch.getOriginal().m_21205_().m_41720_()) + "|" + idleMissing
                    + "|" + walkMissing + "|" + greatswordWalk;
            // add returns false for a key already present, so a repeated item and pose combination
            // is logged only once. Example key: "…|true|false|false" for a missing idle, a present
            // walk and no greatsword entry.
            if (SEEN.add(key)) {
                LOGGER.info("mobs_epicfied: vindicator calm pose -- holding {} (category {}): idle {} , walk {}{}",
                        patch.getOriginal().m_21205_().m_41720_(), cap.getWeaponCategory(),
                        idleMissing
                                ? "= plain humanoid idle (weapon defines none; Epic Fight's arms-crossed illager idle dropped)"
                                : "= the weapon's own",
                        walkMissing
                                ? "= plain humanoid walk (weapon defines none; arms-crossed illager walk dropped)"
                                : "= the weapon's own",
                        greatswordWalk ? " ; greatsword override table dropped (the weapon's own walk/chase are used)" : "");
                LOGGER.info("mobs_epicfied: [pose] weapon living motions of {}: {}",
                        patch.getOriginal().m_21205_().m_41720_(), describe(motions));
            }
        } catch (Throwable t) {
            // Cosmetic; a failure here must never break the living-motion update.
            LOGGER.warn("mobs_epicfied: vindicator calm pose skipped: {}", t.toString());
        }
        // After an exception this is the original map, or the filled copy if the failure came
        // after the copy was assigned.
        return motions;
    }

    /** Removes the greatsword entry from the weapon motion table; {@code false} when there was none. */
    private boolean dropGreatswordTable() {
        // A null table yields false and is left as it is.
        return weaponLivingMotions != null
                && weaponLivingMotions.remove(CapabilityItem.WeaponCategories.GREATSWORD) != null;
    }

    /**
     * Lists the animation and its layer type that the map assigns to each common movement
     * motion, for logging.
     */
    private static String describe(Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> motions) {
        StringBuilder sb = new StringBuilder();
        for (LivingMotion m : new LivingMotion[] {
                LivingMotions.IDLE, LivingMotions.WALK, LivingMotions.RUN,
                LivingMotions.CHASE, LivingMotions.JUMP, LivingMotions.FALL }) {
            // Typed as Object so the instanceof test below both rejects null and binds the
            // accessor; a missing motion prints "none".
            Object a = motions.get(m);
            sb.append(m).append('=');
            if (a instanceof AnimationManager.AnimationAccessor<?> acc) {
                sb.append(acc.registryName());
                // get() or the cast can throw; the entry is then marked "[?]" and the rest of the
                // line is still built.
                try {
                    sb.append('[').append(((StaticAnimation) acc.get()).getLayerType()).append(']');
                } catch (Throwable ignored) {
                    sb.append("[?]");
                }
            } else {
                sb.append("none");
            }
            sb.append("  ");
        }
        return sb.toString();
    }
}
