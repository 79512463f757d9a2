// Stand-in for com.mojang.blaze3d.systems.RenderSystem: there is no GPU, so state changes are accepted and ignored.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void setShaderColor(float r, float g, float b, float a) {}
}
