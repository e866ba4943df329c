package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.GuardKnockback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * EFN's parrying skill overrides guard, so the knockback scaling is applied to it as well:
 * the knockback passed to knockBackEntity and the impact passed to getGuardMotion are both
 * scaled. EFN is optional, hence {@code @Pseudo} and {@code require = 0}.
 */
@Pseudo
@Mixin(targets = "com.hm.efn.skill.guard.EFNParryingSkill", remap = false)
public abstract class MixinEFNParryingSkillKnockback {

    /** Starts a fresh knockback step for each guard. */
    @Inject(method = "guard", at = @At("HEAD"), require = 0)
    private void mobsepicfied$begin(SkillContainer container, CapabilityItem itemCapability,
                                    TakeDamageEvent.Attack event, float knockback, float impact,
                                    boolean advanced, CallbackInfo ci) {
        // Must run before both ModifyArg hooks below, since they fire later in the same guard
        // call. With require = 0, a missing or changed target skips these hooks instead of failing
        // mixin application.
        GuardKnockback.begin(event);
    }

    /** Scales the knockback argument of the knockBackEntity call. */
    @ModifyArg(method = "guard",
               at = @At(value = "INVOKE",
                        target = "Lyesman/epicfight/world/capabilities/entitypatch/player/ServerPlayerPatch;knockBackEntity(Lnet/minecraft/world/phys/Vec3;F)V"),
               index = 1, require = 0)
    private float mobsepicfied$scaleKnockback(float knockback) {
        // Index 1 is the float that follows the Vec3 in knockBackEntity(Vec3, float).
        return GuardKnockback.scale(knockback);
    }

    /** Scales the impact argument of the getGuardMotion call. */
    @ModifyArg(method = "guard",
               at = @At(value = "INVOKE",
                        target = "Lcom/hm/efn/skill/guard/EFNParryingSkill;getGuardMotion(Lyesman/epicfight/skill/SkillContainer;Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/capabilities/item/CapabilityItem;Lyesman/epicfight/skill/guard/GuardSkill$BlockType;FFLcom/hm/efn/skill/guard/EFNParryingSkill$AttackDirection;)Lyesman/epicfight/api/animation/AnimationManager$AnimationAccessor;"),
               index = 4, require = 0)
    private float mobsepicfied$scaleImpactForMotion(float impact) {
        // Index 4 is the first of the two floats in getGuardMotion(container, patch, item, block
        // type, float, float, direction). Scaling it makes the guard motion be picked from the
        // scaled impact rather than the raw one.
        return GuardKnockback.scale(impact);
    }
}
