// Stand-in for Epic Fight's UchigatanaItem: a tiered uchigatana.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;

public class UchigatanaItem extends WeaponItem {
    public UchigatanaItem(Tier tier) {
        super(tier, 4.0F, -2.2F);
    }
}
