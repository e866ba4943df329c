// Stand-in for Epic Fight's TakeDamageEvent: the hit a patched entity takes, as handed to guard skills.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class TakeDamageEvent {
    protected final LivingEntity victim;
    protected final DamageSource damageSource;
    protected float damage;
    private boolean canceled;

    protected TakeDamageEvent(LivingEntity victim, DamageSource damageSource, float damage) {
        this.victim = victim;
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public DamageSource getDamageSource() { return this.damageSource; }
    public LivingEntity getVictim() { return this.victim; }
    public float getDamage() { return this.damage; }
    public void setDamage(float damage) { this.damage = damage; }
    public boolean isCanceled() { return this.canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    /** A hit about to land (before damage is dealt). */
    public static class Attack extends TakeDamageEvent {
        public Attack(LivingEntity victim, DamageSource damageSource, float damage) {
            super(victim, damageSource, damage);
        }
    }
}
