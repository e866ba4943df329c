// Stand-in for Epic Fight's DaggerItem: a tiered dagger.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;

public class DaggerItem extends WeaponItem {
    public DaggerItem(Tier tier) {
        super(tier, 1.0F, -1.6F);
    }
}
