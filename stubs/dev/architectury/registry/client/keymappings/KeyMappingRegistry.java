// Stand-in for Architectury's KeyMappingRegistry: takes the key mappings registered (the host reads them from RegisterKeyMappingsEvent).
package dev.architectury.registry.client.keymappings;

import net.minecraft.client.KeyMapping;

public class KeyMappingRegistry {
    public static void register(KeyMapping mapping) {
    }
}
