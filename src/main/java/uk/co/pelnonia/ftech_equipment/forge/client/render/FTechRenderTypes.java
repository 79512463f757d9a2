package uk.co.pelnonia.ftech_equipment.forge.client.render;

import net.minecraft.client.renderer.RenderType;

/**
 * Render types for the build preview drawn by LevelRenderMixin.
 */
public class FTechRenderTypes {
    /**
     * Lines for the preview wireframes; the mixin draws each cube with this and again with the
     * standard lines type.
     */
    public static final RenderType ARM_PREVIEW_LINES = RenderType.m_110504_();
}
