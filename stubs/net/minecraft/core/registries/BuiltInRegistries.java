// Stand-in for net.minecraft.core.registries.BuiltInRegistries: one registry per key, filled by the deferred registers.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new HashMap<>();

    public static final Registry<Item> f_257033_ = forKey(Registries.f_256913_);
    public static final Registry<Block> BLOCK = forKey(Registries.BLOCK);

    /**
     * Registries start empty and appear on first lookup, unlike the game's, which are filled with
     * vanilla entries at bootstrap.
     */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new Registry<>());
    }
}
