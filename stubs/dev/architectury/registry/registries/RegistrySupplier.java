// Stand-in for Architectury's RegistrySupplier: gives the value its deferred register committed.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistrySupplier<T> implements Supplier<T> {
    final ResourceLocation id;
    final Supplier<? extends T> factory;
    T value;

    RegistrySupplier(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /**
     * Null until the owning DeferredRegister's register() has run.
     */
    @Override
    public T get() {
        return value;
    }
}
