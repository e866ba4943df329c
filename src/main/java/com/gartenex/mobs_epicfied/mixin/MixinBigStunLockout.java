package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.MobComboState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

/** Records the tick of each successfully applied big stun (NEUTRALIZE/KNOCKDOWN) on a
 *  humanoid mob. */
@Mixin(value = LivingEntityPatch.class, remap = false)
public abstract class MixinBigStunLockout {

    @Inject(method = "applyStun(Lyesman/epicfight/world/damagesource/StunType;F)Z", at = @At("RETURN"))
    private void mobsepicfied$onApplyStun(StunType stunType, float stunTime,
                                          CallbackInfoReturnable<Boolean> cir) {
        // Only counts a stun that applyStun reports as applied. A false or null result is ignored.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (stunType != StunType.NEUTRALIZE && stunType != StunType.KNOCKDOWN) return;
        // The mixin class isn't a HumanoidMobPatch at compile time, so this goes through Object
        // before the instanceof test.
        Object self = this;
        if (!(self instanceof HumanoidMobPatch<?> mobpatch)) return;
        // The stored tick is f_19797_ of the wrapped mob, read as a PathfinderMob.
        MobComboState.of(mobpatch).lastBigStunTick = mobpatch.getOriginal().f_19797_;
    }
}
