/*
 * Draws a backpack's stored items in a tooltip as a grid of 18 px cells, nine to a row. The
 * tooltip's size follows from the item count, and each cell shows its item with the stored count
 * as text.
 */
package uk.co.pelnonia.ftech_equipment.backpack.inventory;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the stored items of a backpack in its tooltip, nine to a row, each with its stored count.
 */
@OnlyIn(Dist.CLIENT)
public class ClientBackpackTooltip implements ClientTooltipComponent {
    private static final int COLUMNS = 9;
    private static final int SLOT_SIZE = 18;

    private final List<BackpackItemComponent> items;

    public ClientBackpackTooltip(BackpackTooltip tooltip) {
        this.items = tooltip.items();
    }

    @Override
    public int m_142103_() {
        // Rows are rounded up: 10 items give (10 + 8) / 9 = 2 rows, so 36 px, and no items give 0.
        return (items.size() + COLUMNS - 1) / COLUMNS * SLOT_SIZE;
    }

    @Override
    public int m_142069_(Font font) {
        // With 10 items the single full row of 9 sets the width, so 162 px.
        return Math.min(items.size(), COLUMNS) * SLOT_SIZE;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {
        for (int i = 0; i < items.size(); i++) {
            // Item 10 lands in column 1 of row 1, so it is drawn at x + 19 and y + 19.
            int slotX = x + (i % COLUMNS) * SLOT_SIZE + 1;
            int slotY = y + (i / COLUMNS) * SLOT_SIZE + 1;
            BackpackItemComponent entry = items.get(i);
            guiGraphics.m_280480_(entry.item(), slotX, slotY);
            guiGraphics.m_280302_(font, entry.item(), slotX, slotY, String.valueOf(entry.count()));
        }
    }
}
