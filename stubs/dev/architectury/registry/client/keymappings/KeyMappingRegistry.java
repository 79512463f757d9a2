// Stand-in for Architectury's KeyMappingRegistry: records the key mappings registered.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public class KeyMappingRegistry {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public static void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }

    public static List<KeyMapping> getMappings() {
        return MAPPINGS;
    }
}
