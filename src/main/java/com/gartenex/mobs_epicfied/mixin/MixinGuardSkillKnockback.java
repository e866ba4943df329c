/*
 * Hooks GuardSkill.guard in two places: at its start it passes the incoming attack event to
 * GuardKnockback.begin, and later it rewrites the knockback float handed to
 * ServerPlayerPatch.knockBackEntity through GuardKnockback.apply.
 */
package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.GuardKnockback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * Adjusts the knockback GuardSkill.guard passes to knockBackEntity through
 * {@link GuardKnockback}.
 */
@Mixin(value = GuardSkill.class, remap = false)
public abstract class MixinGuardSkillKnockback {

    @Inject(method = "guard", at = @At("HEAD"))
    private void mobsepicfied$begin(SkillContainer container, CapabilityItem itemCapability,
                                    TakeDamageEvent.Attack event, float knockback, float impact,
                                    boolean advanced, CallbackInfo ci) {
        // Runs at HEAD, so within one guard call it always precedes the knockBackEntity call
        // rewritten below; the knockback and impact parameters are not read here.
        GuardKnockback.begin(event);
    }

    @ModifyArg(method = "guard",
               at = @At(value = "INVOKE",
                        target = "Lyesman/epicfight/world/capabilities/entitypatch/player/ServerPlayerPatch;knockBackEntity(Lnet/minecraft/world/phys/Vec3;F)V"),
               index = 1)
    private float mobsepicfied$scaleKnockback(float knockback) {
        // index = 1 selects the float strength argument of knockBackEntity(Vec3, float), leaving
        // the Vec3 untouched; whatever apply returns is the strength the player actually receives.
        return GuardKnockback.apply(knockback);
    }
}
