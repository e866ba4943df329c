package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.MobSupport;
import com.gartenex.mobs_epicfied.combat.MobsEpicfiedCombatBehaviors;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Gates every {@link AnimationEvent} played by a humanoid mob whose moveset this mod owns on
 * the effect suppression mode of the animation: mode 0 keeps all events, mode 2 keeps only
 * server-side in-time events, any other mode cancels them. Other entities are untouched.
 */
@Mixin(value = AnimationEvent.class, remap = false)
public abstract class MixinAnimationEvent {

    /** Read to tell server-side in-time events apart from the rest. */
    @Shadow @Final protected AnimationEvent.Side side;

    /**
     * Runs at the head of execute so a cancel here stops the event from running at all. Cancelling
     * needs cancellable = true.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private void mobsepicfied$skipEffects(LivingEntityPatch<?> entitypatch,
            AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed,
            CallbackInfo ci) {
        // Events on non-humanoid patches, a null animation, or a mob whose moveset this mod
        // doesn't own return early and run unchanged.
        if (!(entitypatch instanceof HumanoidMobPatch<?> mobpatch)
                || animation == null || !MobSupport.ownsMoveset(mobpatch)) {
            return;
        }
        int mode = MobsEpicfiedCombatBehaviors.effectSuppressionMode(animation.get());
        if (mode == 0) return;
        // Mode 2 lets server-side in-time events through and cancels everything else.
        if (mode == 2 && (Object) this instanceof AnimationEvent.InTimeEvent
                && this.side == AnimationEvent.Side.SERVER) {
            return;
        }
        // Reached for every mode other than 0 and 2. Also reached in mode 2 for client-side events
        // and events that aren't in-time.
        ci.cancel();
    }
}
