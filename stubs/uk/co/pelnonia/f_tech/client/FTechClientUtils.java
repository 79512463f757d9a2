// Stand-in for uk.co.pelnonia.f_tech.client.FTechClientUtils: the core library's GUI helpers; the slot texture id, and drawing nothing.
package uk.co.pelnonia.f_tech.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class FTechClientUtils {
    public static final ResourceLocation GUI_SLOT_TEXTURE = new ResourceLocation("f_tech", "textures/gui/slot.png");

    public static void drawGuiTab(GuiGraphics guiGraphics, int x, int y, int width, int height, boolean active) {
    }

    public static void drawGenericGuiBackgroundWithTab(GuiGraphics guiGraphics, int x, int y, int width, int height, int tabOffsetX, int tabWidth) {
    }
}
