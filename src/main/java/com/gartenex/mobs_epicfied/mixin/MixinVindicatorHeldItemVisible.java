/*
 * Overrides the check that decides whether Epic Fight's vindicator item layer draws the held item.
 * The m_5912_ result is forced to true for a supported, non-aggravated illager with a non-empty
 * main hand when the config allows it. In every other case the real value is returned. @Pseudo and
 * require = 0 let the game load even if the renderer class or the call site cannot be found.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.MobSupport;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.monster.AbstractIllager;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Draws a supported vindicator's held weapon while it is not aggravated, when enabled,
 * instead of hiding it as Epic Fight's vindicator item layer does.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.client.renderer.patched.entity.PVindicatorRenderer$1", remap = false)
public abstract class MixinVindicatorHeldItemVisible {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set on the first call, so the ARMED line is logged only once and shows that the hook was
     * applied.
     */
    private static final AtomicBoolean ARMED = new AtomicBoolean(false);
    /**
     * Set the first time a weapon is forced visible, so that message is logged only once.
     */
    private static final AtomicBoolean REPORTED = new AtomicBoolean(false);

    /**
     * Every m_5912_ call inside renderLayer goes through this method.
     */
    @Redirect(
            method = "renderLayer(Lyesman/epicfight/world/capabilities/entitypatch/MobPatch;Lnet/minecraft/world/entity/monster/AbstractIllager;Lnet/minecraft/client/renderer/entity/layers/RenderLayer;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I[Lyesman/epicfight/api/utils/math/OpenMatrix4f;FFFF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/monster/AbstractIllager;m_5912_()Z",
                    remap = false),
            require = 0
    )
    private boolean mobsepicfied$showHeldWeapon(AbstractIllager illager) {
        if (ARMED.compareAndSet(false, true)) {
            LOGGER.info("mobs_epicfied: [render] vindicator held-item hook ARMED (PVindicatorRenderer item layer reached; vindicatorShowWeapon={})",
                    MobsEpicfiedConfig.VINDICATOR_SHOW_WEAPON.get());
        }
        // The real value is read first, so any case that is not overridden returns it unchanged.
        boolean aggressive = illager.m_5912_();
        // Short-circuiting means MobSupport.isSupported runs only when the config is on and the
        // main hand is not empty.
        if (!aggressive && MobsEpicfiedConfig.VINDICATOR_SHOW_WEAPON.get()
                && !illager.m_21205_().m_41619_() && MobSupport.isSupported(illager)) {
            CombatStats.inc("render.vindicatorWeaponShown");
            // Logged once; the counter counts every render call.
            if (REPORTED.compareAndSet(false, true)) {
                LOGGER.info("mobs_epicfied: vindicator held weapon is now drawn while it is not aggravated (first seen holding {})",
                        illager.m_21205_().m_41720_());
            }
            // Returning true makes the layer treat the illager as aggravated, so the item is
            // drawn.
            return true;
        }
        // Aggravated vindicators, and every case the override skips, keep the layer's normal
        // result.
        return aggressive;
    }
}
