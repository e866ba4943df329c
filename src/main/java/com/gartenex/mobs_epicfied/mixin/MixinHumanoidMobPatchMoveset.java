/*
 * Takes over HumanoidMobPatch.getHoldingItemWeaponMotionBuilder: each call asks MobSupport.decide
 * whether this mod's moveset applies, optionally logs the decision, and either lets Epic Fight's
 * own lookup run or returns one of the MobsEpicfiedCombatBehaviors builders chosen by main-hand
 * item, dual wielding and weapon category. The same mixin implements PatchTableAccess over the
 * shadowed weaponAttackMotions table, giving a sorted text dump of it and the builder the table
 * itself would pick for the current main-hand item. The last logged decision per mob is kept in
 * MobComboState so repeats stay silent.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.CombatDebugLog;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.DualWield;
import com.gartenex.mobs_epicfied.combat.MobComboState;
import com.gartenex.mobs_epicfied.combat.MobSupport;
import com.gartenex.mobs_epicfied.combat.MobsEpicfiedCombatBehaviors;
import com.gartenex.mobs_epicfied.combat.PatchTableAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;

/**
 * Replaces the weapon motion builder of humanoid mobs whose moveset this mod claims with
 * the mod's own builders, and exposes the patch's attack-motion table for inspection.
 */
@Mixin(value = HumanoidMobPatch.class, remap = false)
public abstract class MixinHumanoidMobPatchMoveset implements PatchTableAccess {

    /**
     * Shadowed table keyed by weapon category, then style; both interface methods read it and
     * nothing here writes it.
     */
    @Shadow
    protected Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> weaponAttackMotions;

    @Override
    public List<String> mobsepicfied$describeTable() {
        // One row per category: the category, a colon, then for each style its string form
        // followed directly by a tag saying whether isEpicFightDefaultBuilder recognises that
        // style's builder.
        List<String> rows = new ArrayList<>();
        for (var entry : weaponAttackMotions.entrySet()) {
            StringBuilder row = new StringBuilder(entry.getKey() + ": ");
            for (var style : entry.getValue().entrySet()) {
                row.append(style.getKey())
                        .append(MobsEpicfiedCombatBehaviors.isEpicFightDefaultBuilder(style.getValue())
                                ? "(EF default) " : "(DATAPACK) ");
            }
            // trim removes the space left after the last tag; a category with an empty style map
            // still yields a row that ends in the colon.
            rows.add(row.toString().trim());
        }
        // Sorting the rendered rows gives an order that does not depend on the map's iteration
        // order.
        Collections.sort(rows);
        return rows;
    }

    @Override
    public CombatBehaviors.Builder<HumanoidMobPatch<?>> mobsepicfied$tableBuilder() {
        // The double cast is how the mixin reaches its target instance; at runtime this object is
        // the HumanoidMobPatch itself.
        HumanoidMobPatch<?> self = (HumanoidMobPatch<?>) (Object) this;
        CapabilityItem itemCap = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // Mirrors the table lookup: category first, then the item's style for this mob, then the
        // COMMON style entry as a fallback.
        Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>> byStyle =
                this.weaponAttackMotions.get(itemCap.getWeaponCategory());
        // null when the table has no entry for the category; a style map lacking both the item's
        // style and COMMON also ends in null.
        if (byStyle == null) return null;
        CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = byStyle.get(itemCap.getStyle(self));
        return builder != null ? builder : byStyle.get(CapabilityItem.Styles.COMMON);
    }

    /** Logs the moveset decision only when it differs from the last one logged for this mob. */
    private static void logIfChanged(HumanoidMobPatch<?> self, MobSupport.Decision decision) {
        MobComboState state = MobComboState.of(self);
        CapabilityItem item = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // An empty main hand is reported as fist, otherwise as category/style; dual wielders
        // additionally get their off-hand validity.
        String holding = item.isEmpty() ? "fist"
                : item.getWeaponCategory() + "/" + item.getStyle(self);
        boolean dual = DualWield.isDualWielding(self);
        String summary = decision.source() + " -- holds " + holding
                + (dual ? " (dual, offHandValid=" + self.isOffhandItemValid() + ")" : "")
                + " -- " + decision.reason();
        // Comparing the whole summary means a change in source, held item, dual state or reason
        // produces a new line, while repeated calls in the same situation log nothing.
        if (summary.equals(state.lastMovesetDecision)) {
            return;
        }
        state.lastMovesetDecision = summary;
        CombatDebugLog.log(self, "moveset: " + summary);
    }

    /**
     * Cancellable at HEAD: setting a return value skips the original lookup, while returning
     * without one lets it run unchanged.
     */
    @Inject(method = "getHoldingItemWeaponMotionBuilder()Lyesman/epicfight/world/entity/ai/goal/CombatBehaviors$Builder;", at = @At("HEAD"), cancellable = true)
    private void mobsepicfied$overrideMoveset(CallbackInfoReturnable<CombatBehaviors.Builder> cir) {
        HumanoidMobPatch<?> self = (HumanoidMobPatch<?>) (Object) this;
        boolean debug = CombatDebugLog.isEnabled();
        // The debug flag goes to decide as well as gating the change log below.
        MobSupport.Decision decision = MobSupport.decide(self, debug);
        if (debug) {
            logIfChanged(self, decision);
        }
        // The stat key is built from the source's string form, so each non-OURS source gets its
        // own counter under moveset.
        if (decision.source() != MobSupport.Source.OURS) {
            // Count each reason the moveset was left to Epic Fight or a datapack.
            CombatStats.inc("moveset." + decision.source());
            return;
        }

        CapabilityItem item = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // An empty main hand returns FIST before the speed hooks are installed or dual wielding is
        // checked.
        if (item.isEmpty()) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.FIST);
            return;
        }
        // Reached only once a real weapon is held, so fist-only mobs never trigger this call.
        MobsEpicfiedCombatBehaviors.installSpeedHooks();
        WeaponCategory category = item.getWeaponCategory();
        // Dual wielders use the dual profile of their category when one exists, otherwise
        // they fall through to the single-weapon profile.
        if (DualWield.isDualWielding(self)) {
            CombatBehaviors.Builder<HumanoidMobPatch<?>> dual = MobsEpicfiedCombatBehaviors.dualBuilderFor(category);
            // A null result means the category has no dual profile; that case is counted and
            // logged, and the category chain below then decides.
            if (dual != null) {
                CombatStats.inc("dual.profile");
                CombatDebugLog.log(self, "dual-wielding " + category + " -> using the DUAL profile");
                cir.setReturnValue(dual);
                return;
            }
            CombatStats.inc("dual.fallbackSingle");
            CombatDebugLog.log(self, "dual-wielding " + category + " -> no dual profile available, using the single-weapon profile");
        }

        // Categories without a builder of their own keep the original result.
        if (category == CapabilityItem.WeaponCategories.GREATSWORD) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.GREATSWORD);
        } else if (category == CapabilityItem.WeaponCategories.TACHI) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.TACHI);
        } else if (category == CapabilityItem.WeaponCategories.LONGSWORD) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.LONGSWORD);
        } else if (category == CapabilityItem.WeaponCategories.DAGGER) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.DAGGER);
        } else if (category == CapabilityItem.WeaponCategories.SPEAR) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.SPEAR);
        } else if (category == CapabilityItem.WeaponCategories.UCHIGATANA) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.UCHIGATANA);
        } else if (category == CapabilityItem.WeaponCategories.SWORD) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.SWORD);
        } else if (category == CapabilityItem.WeaponCategories.AXE) {
            cir.setReturnValue(MobsEpicfiedCombatBehaviors.AXE);
        }
    }
}
