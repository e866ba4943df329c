// Stand-in for Epic Fight's EpicFightItems: registers epicfight:<tier>_<weapon> for every tier, plus epicfight:uchigatana.
package yesman.epicfight.world.item;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.ForgeRegistries;

public final class EpicFightItems {
    private static boolean bootstrapped;

    private EpicFightItems() {}

    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        Items.bootstrap();
        Map<String, Tier> tiers = Map.of("wooden", Tiers.WOOD, "stone", Tiers.STONE, "iron", Tiers.IRON,
                "golden", Tiers.GOLD, "diamond", Tiers.DIAMOND, "netherite", Tiers.NETHERITE);
        Map<String, Function<Tier, Item>> weapons = Map.of("dagger", DaggerItem::new, "greatsword", GreatswordItem::new,
                "longsword", LongswordItem::new, "spear", SpearItem::new, "tachi", TachiItem::new, "uchigatana", UchigatanaItem::new);
        tiers.forEach((tier, material) -> weapons.forEach((weapon, factory) ->
                ForgeRegistries.ITEMS.register(new ResourceLocation("epicfight", tier + "_" + weapon), factory.apply(material))));
        ForgeRegistries.ITEMS.register(new ResourceLocation("epicfight", "uchigatana"), new UchigatanaItem(Tiers.IRON));
    }
}
