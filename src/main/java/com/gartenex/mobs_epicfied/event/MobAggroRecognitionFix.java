package com.gartenex.mobs_epicfied.event;

import com.gartenex.mobs_epicfied.combat.MobSupport;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes a <b>supported</b> mob target a player who strikes it directly.
 *
 * <p><b>Safety:</b> acts only on a server-side {@link Mob} that is {@link Enemy} <i>or</i>
 * {@link NeutralMob} AND {@link MobSupport#isSupported supported}; requires a {@link Player} as the
 * direct source; ignores spectator attackers, allied mobs and peaceful difficulty. Only sets the
 * attack target, so the mob's own AI keeps running the fight.</p>
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class MobAggroRecognitionFix {

    private MobAggroRecognitionFix() {}

    /**
     * With LOWEST and receiveCanceled, this runs after the other listeners and even on canceled
     * attacks, so a blocked hit still makes the mob target the player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim instanceof Mob mob)) return;
        if (mob.m_9236_().m_5776_()) return;
        // Mobs that are neither Enemy nor NeutralMob never retarget.
        if (!(victim instanceof Enemy) && !(victim instanceof NeutralMob)) return;
        // The safety gate: supported mobs only.
        if (!MobSupport.isSupported(mob)) return;
        // The direct entity must be a Player itself. If it is any other entity, nothing happens.
        if (!(event.getSource().m_7640_() instanceof Player attacker)) return;
        if (attacker.m_5833_()) return;
        if (mob.m_7307_(attacker)) return;
        if (mob.m_9236_().m_46791_() == Difficulty.PEACEFUL) return;
        // A mob already targeting this player is not set again on every hit.
        if (mob.m_5448_() == attacker) return;
        mob.m_6710_(attacker);
    }
}
