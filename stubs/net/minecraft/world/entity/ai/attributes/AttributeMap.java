// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's attribute values with modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.common.collect.Multimap;

public class AttributeMap {
    private final Map<Attribute, Map<UUID, AttributeModifier>> modifiers = new HashMap<>();

    public void m_22178_(Multimap<Attribute, AttributeModifier> added) {
        added.forEach((attribute, modifier) ->
                modifiers.computeIfAbsent(attribute, a -> new LinkedHashMap<>()).put(modifier.getId(), modifier));
    }

    public void m_22161_(Multimap<Attribute, AttributeModifier> removed) {
        removed.forEach((attribute, modifier) -> {
            Map<UUID, AttributeModifier> byId = modifiers.get(attribute);
            if (byId != null) {
                byId.remove(modifier.getId());
            }
        });
    }

    /** Default value plus additions (the only operation the modifiers here use). */
    public double m_22181_(Attribute attribute) {
        // Any attribute gives its default plus modifiers here, while the game's map reads the
        // entity's own base value and throws for an attribute the entity lacks.
        Map<UUID, AttributeModifier> byId = modifiers.getOrDefault(attribute, Map.of());
        double value = attribute.getDefaultValue();
        for (AttributeModifier modifier : byId.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) value += modifier.m_22218_();
        }
        return value;
    }
}
