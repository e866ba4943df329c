// Stand-in for Epic Fight's GreatswordItem: a tiered greatsword.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;

public class GreatswordItem extends WeaponItem {
    public GreatswordItem(Tier tier) {
        super(tier, 6.0F, -3.3F);
    }
}
