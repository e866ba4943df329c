/*
 * Scales the knockback a player takes when an Epic Fight parry guards an attack. The attack event
 * is handed to GuardKnockback at the start of guard. The knockback value that is later passed to
 * the player's knockBackEntity call is then run through GuardKnockback.apply.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.GuardKnockback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.ParryingSkill;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

@Mixin(value = ParryingSkill.class, remap = false)
public abstract class MixinParryingSkillKnockback {
    @Inject(
        method = "guard",
        at = @At("HEAD")
    )
    private void mobsepicfied$begin(SkillContainer container, CapabilityItem selfCapability,
                                    TakeDamageEvent.Attack event, float knockback, float impact,
                                    boolean advanced, CallbackInfo ci) {
        // Runs at the head of guard, so the event is recorded before apply is reached later in the
        // same call.
        GuardKnockback.begin(event);
    }

    @ModifyArg(
        method = "guard",
        at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/player/ServerPlayerPatch;knockBackEntity(Lnet/minecraft/world/phys/Vec3;F)V"),
        index = 1
    )
    private float mobsepicfied$scaleKnockback(float knockback) {
        // Only argument index 1, the float knockback, is replaced; the Vec3 argument passes
        // through unchanged.
        return GuardKnockback.apply(knockback);
    }
}
