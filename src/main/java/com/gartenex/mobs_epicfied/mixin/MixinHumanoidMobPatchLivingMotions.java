/*
 * Extends the per-patch weapon living-motion table after Epic Fight's setWeaponMotions has filled
 * it, so that one-hand DAGGER, SWORD and AXE wielders get movement clips from the light one-hand
 * set of epicfightx. Because the hook runs at TAIL, its put calls overwrite whatever
 * setWeaponMotions stored for those three categories. Both clip accessors are static and resolved
 * when the class initialises, and a process-wide flag limits the status report to one log line.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.google.common.collect.ImmutableMap;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * After setWeaponMotions(), registers one-hand living motions from epicfightx's light
 * one-hand clips: CHASE for DAGGER and SWORD, and WALK/CHASE (plus IDLE when the hold clip
 * resolves) for AXE. Nothing is registered when the walk clip doesn't resolve.
 */
@Mixin(value = HumanoidMobPatch.class, remap = false)
public abstract class MixinHumanoidMobPatchLivingMotions {

    /**
     * Shadowed table keyed by weapon category, then style, holding sets of (living motion,
     * animation) pairs; this mixin writes whole category entries into it.
     */
    @Shadow
    protected Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>>>> weaponLivingMotions;

    /**
     * Looked up by key at class initialisation; the null checks below treat a null accessor as the
     * clip being unavailable.
     */
    private static final AnimationManager.AnimationAccessor<StaticAnimation> ONEHAND_LIGHT_HOLD =
            AnimationManager.byKey("epicfightx:biped/living/hold_onehand_light");
    private static final AnimationManager.AnimationAccessor<StaticAnimation> ONEHAND_LIGHT_WALK =
            AnimationManager.byKey("epicfightx:biped/living/walk_onehand_light");

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set by the first setWeaponMotions call of the run, whether or not the clips resolved, so
     * only that first call logs.
     */
    private static final AtomicBoolean REPORTED = new AtomicBoolean(false);

    @Inject(method = "setWeaponMotions()V", at = @At("TAIL"))
    private void mobsepicfied$fillMissingChaseMotions(CallbackInfo ci) {
        // DAGGER and SWORD get CHASE only; AXE gets WALK, CHASE and, if available, IDLE.
        if (ONEHAND_LIGHT_WALK != null) {
            // Each put replaces the category's entire style map with an immutable map holding only
            // ONE_HAND, so any other styles setWeaponMotions registered for DAGGER or SWORD are
            // dropped.
            weaponLivingMotions.put(CapabilityItem.WeaponCategories.DAGGER,
                    ImmutableMap.of(CapabilityItem.Styles.ONE_HAND,
                            Set.of(Pair.of(LivingMotions.CHASE, ONEHAND_LIGHT_WALK))));
            weaponLivingMotions.put(CapabilityItem.WeaponCategories.SWORD,
                    ImmutableMap.of(CapabilityItem.Styles.ONE_HAND,
                            Set.of(Pair.of(LivingMotions.CHASE, ONEHAND_LIGHT_WALK))));

            // A mutable HashSet because IDLE is only added when the hold clip resolved; the same
            // walk clip serves both WALK and CHASE.
            Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> axe = new HashSet<>();
            axe.add(Pair.of(LivingMotions.WALK, ONEHAND_LIGHT_WALK));
            axe.add(Pair.of(LivingMotions.CHASE, ONEHAND_LIGHT_WALK));
            if (ONEHAND_LIGHT_HOLD != null) {
                axe.add(Pair.of(LivingMotions.IDLE, ONEHAND_LIGHT_HOLD));
            }
            weaponLivingMotions.put(CapabilityItem.WeaponCategories.AXE,
                    ImmutableMap.of(CapabilityItem.Styles.ONE_HAND, axe));
        }
        // compareAndSet lets exactly one caller win even if patches on different threads run
        // setWeaponMotions at the same time.
        if (REPORTED.compareAndSet(false, true)) {
            // Reported once per run.
            if (ONEHAND_LIGHT_WALK != null) {
                LOGGER.info("mobs_epicfied: living-motion mixin applied -- CHASE fallback for DAGGER/SWORD "
                        + "(one-hand) and IDLE/WALK/CHASE for AXE registered "
                        + "(walk_onehand_light=ok, hold_onehand_light={})",
                        ONEHAND_LIGHT_HOLD != null ? "ok" : "MISSING");
            } else {
                LOGGER.info("mobs_epicfied: living-motion mixin applied, but "
                        + "epicfightx:walk_onehand_light didn't resolve (epicfightx not installed?) "
                        + "-- no fallback motions registered");
            }
        }
    }
}
