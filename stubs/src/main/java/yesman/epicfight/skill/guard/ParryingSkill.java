// Stand-in for Epic Fight's ParryingSkill: a well-timed guard parries (active guard clip, lighter knockback); else a plain guard.
package yesman.epicfight.skill.guard;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class ParryingSkill extends GuardSkill {
    public static final ParryingSkill PARRYING = new ParryingSkill("parrying");

    protected ParryingSkill(String name) {
        super(name);
    }

    @Override
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event,
                      float knockback, float impact, boolean advanced) {
        // Whether a hit is parried comes only from the advanced flag; the real skill checks how
        // soon after the guard began the hit lands.
        if (!advanced) {
            super.guard(container, itemCapability, event, knockback, impact, false);
            return;
        }
        ServerPlayerPatch playerpatch = (ServerPlayerPatch) container.getExecuter();
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion =
                itemCapability.getWeaponCategory() == CapabilityItem.WeaponCategories.LONGSWORD
                        ? Animations.LONGSWORD_GUARD_ACTIVE_HIT1 : Animations.SWORD_GUARD_ACTIVE_HIT1;
        float parryKnockback = knockback * 0.6F;
        LOGGER.info("[guard] {} parries ({} damage, impact {}, knockback {}) with {}", playerpatch, event.getDamage(),
                fmt(impact), fmt(parryKnockback), motion == null ? "no clip" : motion.registryName());
        playerpatch.playAnimationSynchronized(motion, 0.0F);
        playerpatch.knockBackEntity(attackerPosition(event, playerpatch), parryKnockback);
        event.setCanceled(true);
    }
}
