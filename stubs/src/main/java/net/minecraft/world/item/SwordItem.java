// Stand-in for Minecraft's SwordItem: damage = given + tier bonus.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float attackDamage;

    public SwordItem(Tier tier, int damage, float speed, Properties properties) {
        super(tier, properties);
        this.attackDamage = damage + tier.m_6631_();
        withAttack(attackDamage, speed);
    }
}
