// Stand-in for Architectury's EntityModelLayerRegistry: records the layer definition supplier of each model layer.
package dev.architectury.registry.client.level.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelLayerRegistry {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        LAYERS.put(location, definition);
    }

    /**
     * An addition not found in Architectury's class; it returns the live map, not a copy.
     */
    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayers() {
        return LAYERS;
    }
}
