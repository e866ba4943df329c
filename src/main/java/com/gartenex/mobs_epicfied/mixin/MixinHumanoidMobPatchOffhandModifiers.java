/*
 * Runs at the start of HumanoidMobPatch.updateHeldItem, for off-hand changes only. For both the
 * outgoing and the incoming capability it takes the MAINHAND modifiers listed under
 * Attributes.f_22283_ and removes from the mob's OFFHAND_ATTACK_SPEED instance each one it finds
 * there. Every cleanup bumps a stat, only the first logs, and runtime or linkage failures are
 * swallowed so they don't reach the original method.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.combat.CombatStats;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/**
 * Before an off-hand item update, removes any of the old and new item's main-hand attack
 * speed modifiers that are still present on the mob's off-hand attribute, so Epic Fight
 * doesn't fail with "Modifier is already applied" when it adds them again.
 */
@Mixin(value = HumanoidMobPatch.class, remap = false)
public abstract class MixinHumanoidMobPatchOffhandModifiers {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set on the first cleanup of the run so the info line prints once; later cleanups only
     * increment the stat.
     */
    private static final AtomicBoolean WARNED = new AtomicBoolean(false);

    @Inject(method = "updateHeldItem", at = @At("HEAD"))
    private void mobsepicfied$cleanLeakedOffhandModifiers(CapabilityItem fromCap,
                                                          CapabilityItem toCap,
                                                          ItemStack from,
                                                          ItemStack to,
                                                          InteractionHand hand,
                                                          CallbackInfo ci) {
        // Main-hand updates return at once; only the off-hand attribute is ever touched.
        if (hand != InteractionHand.OFF_HAND) {
            return;
        }
        try {
            HumanoidMobPatch<?> self = (HumanoidMobPatch<?>) (Object) this;
            PathfinderMob mob = self.getOriginal();
            // A null instance means the mob has no such attribute, so there is nothing to clean.
            AttributeInstance instance = mob.m_21051_(EpicFightAttributes.OFFHAND_ATTACK_SPEED.get());
            if (instance == null) {
                return;
            }
            // |= keeps the flag true if either call removed something, and both calls always run,
            // so a cleanup for the old item doesn't skip the new one.
            boolean removed = removeAttackSpeedModifiers(fromCap, self, instance);
            removed |= removeAttackSpeedModifiers(toCap, self, instance);
            if (removed) {
                CombatStats.inc("offhand.leakedModifierCleared");
                if (WARNED.compareAndSet(false, true)) {
                    LOGGER.info("mobs_epicfied: cleared a leaked Epic Fight off-hand attribute "
                            + "modifier (prevents the 'Modifier is already applied' crash); "
                            + "further occurrences are only counted in the stats.");
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Best-effort cleanup: never let it break the item update.
        }
    }

    private static boolean removeAttackSpeedModifiers(CapabilityItem cap,
                                                      HumanoidMobPatch<?> patch,
                                                      AttributeInstance instance) {
        // A null or empty capability contributes no modifiers.
        if (cap == null || cap.isEmpty()) {
            return false;
        }
        boolean removed = false;
        // Each modifier is checked on the off-hand instance by its m_22209_ value and removed by
        // that same value only when m_22111_ finds it, so modifiers that were never applied are
        // left alone.
        for (AttributeModifier modifier : cap.getAttributeModifiers(EquipmentSlot.MAINHAND, patch)
                .get(Attributes.f_22283_)) {
            if (instance.m_22111_(modifier.m_22209_()) != null) {
                instance.m_22120_(modifier.m_22209_());
                removed = true;
            }
        }
        // true when at least one modifier was removed; an empty modifier collection returns false.
        return removed;
    }
}
