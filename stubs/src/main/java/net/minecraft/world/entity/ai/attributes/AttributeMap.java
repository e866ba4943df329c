// Stand-in for Minecraft's AttributeMap: an entity's attribute instances (an attribute asked for is given its default).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** getInstance */
    public AttributeInstance m_22146_(Attribute attribute) {
        return attribute == null ? null : instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getValue */
    public double m_22181_(Attribute attribute) { return m_22146_(attribute).m_22135_(); }

    /** addTransientAttributeModifiers: a modifier already there is replaced */
    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> {
            AttributeInstance inst = m_22146_(a);
            inst.m_22130_(m);
            inst.m_22125_(m);
        });
    }

    /** removeAttributeModifiers */
    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> {
            AttributeInstance inst = instances.get(a);
            if (inst != null) inst.m_22130_(m);
        });
    }

    public Collection<AttributeInstance> instances() { return instances.values(); }
}
