// Stand-in for net.minecraft.client.gui.GuiGraphics: accepts every draw call and draws nothing; keeps a real pose stack.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    /**
     * Colour and shadow are ignored here and only the end x is computed, from the stub Font's
     * widths, whereas the game draws the text.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.m_92852_(text);
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {}

    public void m_280637_(int x, int y, int width, int height, int color) {}

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public void m_280480_(ItemStack stack, int x, int y) {}

    public void m_280370_(Font font, ItemStack stack, int x, int y) {}

    public void m_280302_(Font font, ItemStack stack, int x, int y, String text) {}

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {}

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {}

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {}
}
