// Stand-in for Architectury's DeferredRegister: entries that register() commits into the host registry of its key.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<Registry<T>> key;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId, ResourceKey<Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> factory) {
        RegistrySupplier<R> supplier = new RegistrySupplier<>(new ResourceLocation(modId, name), factory);
        entries.add(supplier);
        return supplier;
    }

    /**
     * Makes each entry, in the order added, and commits it into the registry of this key.
     */
    public void register() {
        Registry<T> registry = BuiltInRegistries.forKey(key);
        for (RegistrySupplier<? extends T> entry : entries) {
            commit(registry, entry);
        }
    }

    private static <T, R extends T> void commit(Registry<T> registry, RegistrySupplier<R> entry) {
        entry.value = registry.register(entry.id, entry.factory.get());
    }
}
