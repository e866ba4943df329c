// Stand-in for Epic Fight's MobPatch: a patched mob, with the AI Epic Fight gives it on joining and on loadout changes.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Mob;

import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;

public abstract class MobPatch<T extends Mob> extends LivingEntityPatch<T> {
    /** The behaviors of the attack goal built last (interrupted by stuns). */
    protected CombatBehaviors<?> combatBehaviors;

    protected MobPatch(T original) {
        super(original);
    }

    public void initAI() {}

    @Override
    protected void onStunned(StunType stunType) {
        if (this.combatBehaviors != null) this.combatBehaviors.interrupt();
    }

    @Override
    public String describe() {
        return super.describe() + " target=" + (this.original.m_5448_() == null ? "none" : "#" + this.original.m_5448_().m_19879_());
    }
}
