// Stand-in for Epic Fight's GuardSkill: a guarding player blocks a hit, plays the weapon's guard-hit clip and is knocked back.
package yesman.epicfight.skill.guard;

import java.util.Locale;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class GuardSkill extends Skill {
    protected static final Logger LOGGER = LoggerFactory.getLogger("EpicFight");
    public static final GuardSkill GUARD = new GuardSkill("guard");

    public enum BlockType { GUARD_BREAK, GUARD, ADVANCED_GUARD }

    protected GuardSkill(String name) {
        super(name);
    }

    /** Blocks the hit: no damage, the guard-hit clip, knockback away from the attacker. */
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event,
                      float knockback, float impact, boolean advanced) {
        ServerPlayerPatch playerpatch = (ServerPlayerPatch) container.getExecuter();
        BlockType blockType = advanced ? BlockType.ADVANCED_GUARD : BlockType.GUARD;
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion = this.getGuardMotion(playerpatch, itemCapability, blockType);
        LOGGER.info("[guard] {} blocks {} ({} damage, impact {}, knockback {}) with {}", playerpatch, this.name,
                event.getDamage(), fmt(impact), fmt(knockback), motion == null ? "no clip" : motion.registryName());
        playerpatch.playAnimationSynchronized(motion, 0.0F);
        playerpatch.knockBackEntity(attackerPosition(event, playerpatch), knockback);
        // Impact is only logged and every hit is blocked; the real guard skill spends stamina by
        // impact and breaks the guard once stamina runs out.
        event.setCanceled(true);
    }

    /** The guard-hit clip of the weapon category held. */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType) {
        if (blockType == BlockType.GUARD_BREAK) return Animations.BIPED_COMMON_NEUTRALIZED;
        boolean dual = playerpatch.getHoldingItemCapability(InteractionHand.OFF_HAND).getWeaponCategory() == itemCapability.getWeaponCategory();
        return switch ((CapabilityItem.WeaponCategories) itemCapability.getWeaponCategory()) {
            case GREATSWORD -> Animations.GREATSWORD_GUARD_HIT;
            case SPEAR -> Animations.SPEAR_GUARD_HIT;
            case LONGSWORD, TACHI -> Animations.LONGSWORD_GUARD_HIT;
            case UCHIGATANA -> Animations.UCHIGATANA_GUARD_HIT;
            case SWORD, DAGGER -> dual ? Animations.SWORD_DUAL_GUARD_HIT : Animations.SWORD_GUARD_HIT;
            default -> Animations.SWORD_GUARD_HIT;
        };
    }

    /** Where the hit came from: the attacker's position, else a point in front of the player. */
    protected static Vec3 attackerPosition(TakeDamageEvent.Attack event, PlayerPatch<?> playerpatch) {
        Entity attacker = event.getDamageSource() == null ? null : event.getDamageSource().m_7639_();
        return attacker != null ? attacker.m_20182_() : playerpatch.getOriginal().m_20182_().m_82549_(new Vec3(0.0D, 0.0D, 1.0D));
    }

    protected static String fmt(float f) {
        return String.format(Locale.ROOT, "%.2f", f);
    }
}
