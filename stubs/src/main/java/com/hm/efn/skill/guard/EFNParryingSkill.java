// Stand-in for EFN's EFNParryingSkill: a parrying guard whose clip depends on the impact and the side the hit comes from.
package com.hm.efn.skill.guard;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class EFNParryingSkill extends GuardSkill {
    public static final EFNParryingSkill EFN_PARRYING = new EFNParryingSkill("efn_parrying");

    /** Impact from which the heavy guard clip is used. */
    private static final float HEAVY_IMPACT = 1.0F;

    public enum AttackDirection { FRONT, LEFT, RIGHT }

    protected EFNParryingSkill(String name) {
        super(name);
    }

    @Override
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event,
                      float knockback, float impact, boolean advanced) {
        ServerPlayerPatch playerpatch = (ServerPlayerPatch) container.getExecuter();
        Vec3 from = attackerPosition(event, playerpatch);
        AttackDirection direction = directionOf(playerpatch, from);
        BlockType blockType = advanced ? BlockType.ADVANCED_GUARD : BlockType.GUARD;
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion =
                this.getGuardMotion(container, playerpatch, itemCapability, blockType, impact, knockback, direction);
        LOGGER.info("[guard] {} EFN-parries a hit from the {} ({} damage, knockback {}) with {}", playerpatch, direction,
                event.getDamage(), fmt(knockback), motion == null ? "no clip" : motion.registryName());
        playerpatch.playAnimationSynchronized(motion, 0.0F);
        playerpatch.knockBackEntity(from, knockback);
        event.setCanceled(true);
    }

    /** Light or heavy guard-hit clip by impact; an advanced guard from the front is an active parry. */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container,
            PlayerPatch<?> playerpatch, CapabilityItem itemCapability, GuardSkill.BlockType blockType, float impact,
            float knockback, AttackDirection direction) {
        LOGGER.info("[guard] EFN guard motion for impact {} ({} {})", fmt(impact), blockType, direction);
        if (blockType == BlockType.ADVANCED_GUARD && direction == AttackDirection.FRONT) return Animations.SWORD_GUARD_ACTIVE_HIT1;
        return impact >= HEAVY_IMPACT ? Animations.GREATSWORD_GUARD_HIT : this.getGuardMotion(playerpatch, itemCapability, blockType);
    }

    /** Side of the player the source lies on, from the player's facing. */
    private static AttackDirection directionOf(PlayerPatch<?> playerpatch, Vec3 from) {
        Vec3 look = playerpatch.getOriginal().m_20154_();
        double dx = from.f_82479_ - playerpatch.getOriginal().m_20185_();
        double dz = from.f_82481_ - playerpatch.getOriginal().m_20189_();
        double dot = look.f_82479_ * dx + look.f_82481_ * dz;
        double cross = look.f_82479_ * dz - look.f_82481_ * dx;
        if (dot >= Math.abs(cross)) return AttackDirection.FRONT;
        return cross > 0.0D ? AttackDirection.RIGHT : AttackDirection.LEFT;
    }
}
