// Stand-in for Epic Fight's LongswordItem: a tiered longsword.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;

public class LongswordItem extends WeaponItem {
    public LongswordItem(Tier tier) {
        super(tier, 4.0F, -2.6F);
    }
}
