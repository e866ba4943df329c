// Stand-in for Forge's ForgeRegistries: the entity type and item registries the mod looks ids up in.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    /** Filled by the host's entity type bootstrap; an unknown id gives null. */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", () -> null);
    /** Filled as the item classes load; an unknown id gives air. */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", () -> Items.f_41852_);

    private ForgeRegistries() {
    }
}
