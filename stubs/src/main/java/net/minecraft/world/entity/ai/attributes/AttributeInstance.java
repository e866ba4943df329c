// Stand-in for Minecraft's AttributeInstance: base value plus modifiers of one attribute on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.m_22082_();
    }

    /** getAttribute */
    public Attribute m_22099_() { return attribute; }

    /** getBaseValue / setBaseValue */
    public double m_22115_() { return base; }

    public void m_22100_(double value) { base = value; }

    /** getModifiers */
    public Set<AttributeModifier> m_22122_() { return new LinkedHashSet<>(modifiers.values()); }

    /** getModifier */
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    /** hasModifier */
    public boolean m_22109_(AttributeModifier modifier) { return modifiers.containsKey(modifier.m_22209_()); }

    /** addTransientModifier: throws when a modifier with that id is already applied */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** addPermanentModifier */
    public void m_22118_(AttributeModifier modifier) { m_22125_(modifier); }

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
