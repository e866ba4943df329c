// Stand-in for Minecraft's AttributeInstance: base value plus modifiers of one attribute on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.m_22082_();
    }

    /** setBaseValue */
    public void m_22100_(double value) { base = value; }

    /** getModifier */
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    /** addTransientModifier: throws when a modifier with that id is already applied */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier(id) */
    public void m_22120_(UUID id) { modifiers.remove(id); }

    /** removeModifier(modifier) */
    public void m_22130_(AttributeModifier modifier) { modifiers.remove(modifier.m_22209_()); }

    /** getValue: base + additions, times (1 + base multipliers), times each total multiplier */
    public double m_22135_() {
        double add = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) add += m.m_22218_();
        double value = add;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += add * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }
}
