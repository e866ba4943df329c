package com.gartenex.mobs_epicfied.mixin;

import com.gartenex.mobs_epicfied.combat.DatapackMovesetInfo;
import com.gartenex.mobs_epicfied.combat.MobDatapackAnimations;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.data.reloader.MobPatchReloadListener;

/**
 * Routes the animation-name lookups of Epic Fight's mob patch deserializer through
 * {@link MobDatapackAnimations#resolve} instead of
 * {@link yesman.epicfight.api.animation.AnimationManager#byKey(String)}.
 */
@Mixin(value = MobPatchReloadListener.class, remap = false)
public abstract class MixinMobPatchAnimationLookup {

    /**
     * Tells {@link MobDatapackAnimations} which armature the mob patch being read names,
     * and records its moveset for the server side.
     */
    @Inject(method = "deserialize(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/nbt/CompoundTag;ZLnet/minecraft/server/packs/resources/ResourceManager;)Lyesman/epicfight/api/data/reloader/MobPatchReloadListener$AbstractMobPatchProvider;", at = @At("HEAD"))
    private static void mobsepicfied$beginDatapack(EntityType<?> entityType, CompoundTag tag, boolean uniqueIdAllowed,
                                                   ResourceManager resourceManager, CallbackInfoReturnable<?> cir) {
        // Runs at the head of each deserialize call, so the armature is set before any redirected
        // lookup in that call resolves a name.
        MobDatapackAnimations.beginDatapack(tag.m_128441_("armature") ? tag.m_128461_("armature") : null);
        // A moveset is recorded only when uniqueIdAllowed is false.
        if (!uniqueIdAllowed) {
            DatapackMovesetInfo.record(entityType, tag);
        }
    }

    /**
     * Start each datapack reload from empty, so nothing recorded for the previous
     * data survives it.
     */
    @Inject(method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)V", at = @At("HEAD"))
    private void mobsepicfied$datapackReload(Map<?, ?> data, ResourceManager resourceManager,
                                             ProfilerFiller profiler, CallbackInfo ci) {
        // Runs at the head of apply, before the deserialize calls for the new data, so the clear
        // never wipes entries recorded in this reload.
        DatapackMovesetInfo.clear();
    }

    /**
     * Redirect every animation-name lookup in the deserializer.
     *
     * <p>{@code require = 4} makes the mixin fail at load if any of the four call sites
     * can no longer be found.
     */
    @Redirect(
            method = {
                    "deserializeDefaultAnimations",
                    "deserializeStunAnimations",
                    "deserializeHumanoidWeaponMotions",
                    "deserializeCombatBehaviorsBuilder"
            },
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/AnimationManager;byKey(Ljava/lang/String;)Lyesman/epicfight/api/animation/AnimationManager$AnimationAccessor;"),
            require = 4
    )
    private static AnimationManager.AnimationAccessor<?> mobsepicfied$lookup(String name) {
        // All four deserializer methods use whatever resolve returns in place of byKey's result.
        return MobDatapackAnimations.resolve(name);
    }
}
