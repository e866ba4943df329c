// Stand-in for Minecraft's Item: an item kind, with main-hand attribute modifiers when it is a weapon; toString is its registry path.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /** BASE_ATTACK_DAMAGE_UUID / BASE_ATTACK_SPEED_UUID: shared by every item */
    public static final UUID f_41374_ = UUID.fromString("cb3f55d3-645c-4f38-a497-9c13a33db5cf");
    public static final UUID f_41375_ = UUID.fromString("fa233e1c-4180-4865-b01b-bcce9785aca3");
    private Multimap<Attribute, AttributeModifier> mainHandModifiers = ImmutableMultimap.of();

    public Item(Properties properties) {
    }

    /** Gives the item main-hand attack damage (added to the base 1) and attack speed (added to the base 4) modifiers. */
    public Item withAttack(double damageBonus, double speedBonus) {
        mainHandModifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", damageBonus, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", speedBonus, AttributeModifier.Operation.ADDITION));
        return this;
    }

    /** getDefaultAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? mainHandModifiers : ImmutableMultimap.of();
    }

    /** Forge: getAttributeModifiers(slot, stack) */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return m_7167_(slot);
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /** durability: a damageable item stacks to one */
        public Properties m_41503_(int durability) {
            maxStackSize = 1;
            return this;
        }
    }
}
