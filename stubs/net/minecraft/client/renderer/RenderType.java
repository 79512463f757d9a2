// Stand-in for net.minecraft.client.renderer.RenderType: names how vertices are drawn; a buffer source keeps one buffer per type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a name; the game's render types also carry a vertex format and draw state.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull[" + t + "]"));
    }

    @Override
    public String toString() {
        return name;
    }
}
