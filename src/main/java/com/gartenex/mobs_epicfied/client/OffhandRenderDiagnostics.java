package com.gartenex.mobs_epicfied.client;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.combat.CombatDebugLog;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Diagnoses why Epic Fight draws -- or declines to draw -- an off hand, by emitting one line per
 * rendered mob describing the inputs Epic Fight's renderer consults: the off hand being
 * valid ({@code LivingEntityPatch#isOffhandItemValid()}), the main-hand style, the weapon categories,
 * and -- for each hand -- the patched renderer class, the parent joint, and the correction position.
 *
 * <p>To keep the log readable (render runs every frame) it emits only while combat debug logging is
 * enabled, and only when a mob's facts change.</p>
 */
public final class OffhandRenderDiagnostics {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The render-relevant facts that change when combat state changes. */
    private record Facts(Item main, Item off, boolean valid, Object style) {}

    /** entity id -> last facts instance that was logged, for change detection. */
    private static final Map<Integer, Facts> LAST = new HashMap<>();

    private OffhandRenderDiagnostics() {}

    /** Emit (at most) one diagnostics line for this mob when its off-hand render facts changed. */
    public static void inspect(LivingEntityPatch<?> patch, LivingEntity entity, OpenMatrix4f[] poses) {
        // Checked first so the per-frame cost is a single flag test while debug logging is off.
        if (!CombatDebugLog.isEnabled()) return;
        try {
            ItemStack main = entity.m_21205_();
            ItemStack off = entity.m_21206_();
            if (off.m_41619_()) return; // single-wield mob: nothing dual-wield to explain

            boolean valid = patch.isOffhandItemValid();

            CapabilityItem mainCap = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            // Items, not stacks, are compared, so a change in stack count or data alone does not
            // re-log.
            Facts facts = new Facts(main.m_41720_(), off.m_41720_(), valid, mainCap.getStyle(patch));
            // Null on a mob's first inspection, which never equals new facts, so every mob logs
            // once.
            Facts previous = LAST.get(entity.m_19879_());
            if (facts.equals(previous)) return; // unchanged since last frame -- stay quiet

            // Entries are never removed when a mob goes away, so the map is cleared wholesale;
            // after a clear every mob logs once more.
            if (LAST.size() > 512) LAST.clear(); // keep the map bounded across long sessions
            // Stored before the line is built, so a failure below is reported once per change of
            // facts, not every frame.
            LAST.put(entity.m_19879_(), facts);

            StringBuilder out = new StringBuilder("[mobs_epicfied][render] ")
                    .append(entity.m_6095_().m_147048_()).append('#').append(entity.m_19879_())
                    .append(" main=").append(ForgeRegistries.ITEMS.getKey(main.m_41720_()))
                    .append(" off=").append(ForgeRegistries.ITEMS.getKey(off.m_41720_()))
                    .append(" | offHandValid=").append(valid)
                    .append(" style=").append(mainCap.getStyle(patch))
                    .append(" mainCategory=").append(mainCap.getWeaponCategory())
                    .append(" offCategory=").append(patch.getHoldingItemCapability(InteractionHand.OFF_HAND).getWeaponCategory())
                    .append(valid ? " -> Epic Fight WILL draw the off hand" : " -> Epic Fight will NOT draw the off hand (isOffhandItemValid=false)");
            describeHand(out, "main", patch, main, InteractionHand.MAIN_HAND, poses);
            describeHand(out, "off", patch, off, InteractionHand.OFF_HAND, poses);

            // Which animation this mob is currently playing, if any.
            var animator = patch.getAnimator();
            // Without an animator the "playing" part is left out of the line.
            AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
            if (player != null && !player.isEmpty()) {
                out.append(" | playing=").append(player.getRealAnimation().get());
            }

            LOGGER.info(out.toString());
        } catch (RuntimeException e) {
            LOGGER.warn("[mobs_epicfied][render] diagnostic failed: {}", e.toString());
        }
    }

    /**
     * Appends " | label[renderer=… joint=…]" and, only when both are non-null, " at=(x, y, z)"
     * from the correction matrix's m30, m31 and m32 to two decimals, e.g. " at=(0.10, -0.25,
     * 0.40)".
     */
    private static void describeHand(StringBuilder out, String label, LivingEntityPatch<?> patch,
                                     ItemStack stack, InteractionHand hand, OpenMatrix4f[] poses) {
        out.append(" | ").append(label).append('[');
        RenderItemBase renderer = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);
        out.append("renderer=").append(renderer == null ? "null" : renderer.getClass().getSimpleName());
        Joint joint = patch.getParentJointOfHand(hand);
        out.append(" joint=").append(joint == null ? "null" : joint.getName());
        if (renderer != null && joint != null) {
            OpenMatrix4f m = renderer.getCorrectionMatrix(patch, hand, poses);
            out.append(String.format(" at=(%.2f, %.2f, %.2f)", m.m30, m.m31, m.m32));
        }
        out.append(']');
    }
}
