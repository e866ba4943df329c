// Stand-in for Epic Fight's TakeDamageEvent: the hit a patched entity takes, as handed to guard skills.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class TakeDamageEvent {
    protected final DamageSource damageSource;
    protected float damage;
    private boolean canceled;

    protected TakeDamageEvent(LivingEntity victim, DamageSource damageSource, float damage) {
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public DamageSource getDamageSource() { return this.damageSource; }
    public float getDamage() { return this.damage; }
    public boolean isCanceled() { return this.canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    /** A hit about to land (before damage is dealt). */
    public static class Attack extends TakeDamageEvent {
        public Attack(LivingEntity victim, DamageSource damageSource, float damage) {
            super(victim, damageSource, damage);
        }
    }
}
