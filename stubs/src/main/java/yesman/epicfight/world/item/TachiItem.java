// Stand-in for Epic Fight's TachiItem: a tiered tachi.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;

public class TachiItem extends WeaponItem {
    public TachiItem(Tier tier) {
        super(tier, 3.0F, -2.4F);
    }
}
