// Stand-in for Epic Fight's AnimatedAttackGoal: each tick with a live target and no action playing, lets CombatBehaviors pick the next move.
package yesman.epicfight.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class AnimatedAttackGoal<T extends MobPatch<?>> extends Goal {
    protected final T mobpatch;
    protected final CombatBehaviors<T> combatBehaviors;

    public AnimatedAttackGoal(T mobpatch, CombatBehaviors<T> combatBehaviors) {
        this.mobpatch = mobpatch;
        this.combatBehaviors = combatBehaviors;
    }

    public CombatBehaviors<T> getCombatBehaviors() { return this.combatBehaviors; }

    private boolean hasLiveTarget() {
        LivingEntity target = ((Mob) this.mobpatch.getOriginal()).m_5448_();
        return target != null && target.m_6084_();
    }

    public boolean m_8036_() { return this.hasLiveTarget(); }

    public boolean m_8045_() { return this.hasLiveTarget(); }

    public boolean m_6767_() { return true; }

    public void m_8041_() { this.combatBehaviors.resetCurrent(); }

    public void m_8037_() {
        if (!this.hasLiveTarget()) return;
        EntityState state = this.mobpatch.getEntityState();
        if (state != null && (state.inaction() || state.hurt() || state.knockDown())) return;
        this.combatBehaviors.tick();
    }
}
