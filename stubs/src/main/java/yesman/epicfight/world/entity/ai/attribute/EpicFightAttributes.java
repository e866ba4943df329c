// Stand-in for Epic Fight's EpicFightAttributes: the attributes the mod reads, as registry-object-like suppliers.
package yesman.epicfight.world.entity.ai.attribute;

import java.util.function.Supplier;

import com.google.common.base.Suppliers;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class EpicFightAttributes {
    private EpicFightAttributes() {}

    /** Attack speed of the off-hand weapon; Epic Fight parks the off-hand item's attack-speed modifiers here. */
    public static final Supplier<Attribute> OFFHAND_ATTACK_SPEED = Suppliers.memoize(
            () -> new RangedAttribute("attribute.name.epicfight.offhand_attack_speed", 4.0D, 0.0D, 1024.0D));
}
