// Stand-in for Epic Fight's SpearItem: a tiered spear.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;

public class SpearItem extends WeaponItem {
    public SpearItem(Tier tier) {
        super(tier, 3.0F, -2.8F);
    }
}
