// Stand-in for Epic Fight's WeaponItem: a tiered weapon whose main hand gets attack damage (weapon + tier bonus) and speed.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;

public abstract class WeaponItem extends TieredItem {
    protected WeaponItem(Tier tier, float damage, float speed) {
        super(tier, new Properties());
        this.withAttack(damage + tier.m_6631_(), speed);
    }
}
