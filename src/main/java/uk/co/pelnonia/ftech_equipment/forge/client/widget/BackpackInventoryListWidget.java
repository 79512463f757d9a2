/*
 * Shows the backpack's stored items as a scrolling list of 20-pixel rows, one per
 * BackpackItemComponent. Each row draws the item icon, its name and a locale-formatted count, in
 * red when the count is zero. Rows are built once in the constructor from the list given, numbered
 * from 0 in that order, and the scroll position passed in is applied afterwards. The list's click
 * handler offers each click to the row under the cursor first. A row click sends an inventory
 * action for that row's slot, a left click on the scrollbar column is absorbed, and any other
 * click inside the list sends the same action with slot -1.
 */
package uk.co.pelnonia.ftech_equipment.forge.client.widget;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackItemComponent;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

@OnlyIn(Dist.CLIENT)
public class BackpackInventoryListWidget extends ContainerObjectSelectionList<BackpackInventoryListWidget.BackpackInventoryRowEntry> {
    final BackpackInventoryScreen parent;
    /**
     * Left edge for row content and the scrollbar, 8 pixels right of the x passed in; widgetY is
     * the list top, 20 pixels below y.
     */
    private final int widgetX;
    private final int widgetY;

    public BackpackInventoryListWidget(
            BackpackInventoryScreen parent,
            Minecraft client,
            int x,
            int y,
            List<BackpackItemComponent> readonlyInventory,
            double scrollAmount
    ){
        // The list is 384 wide and 128 tall, spanning y+20 to y+148, with 20-pixel rows, so 128 /
        // 20 leaves room for six full rows.
        super(
            client,
            384,
            /*height*/ 128,
            y+20,
            y+20+128,
            /*itemHeight*/ 20
        );
        this.widgetX = x+8;
        this.widgetY = y+20;

        this.m_93473_(false, 0);

        this.m_93488_(false);
        this.m_93496_(false);
        this.m_93507_(x+8);

        this.parent = parent;

        // Slot numbers follow the order of readonlyInventory, starting at 0. A row click sends its
        // number back, so reordering this list changes which slot a click sends.
        int slot = 0;
        for (BackpackItemComponent backpackItemComponent : readonlyInventory) {
            this.m_7085_(new BackpackInventoryListWidget.BackpackInventoryRowEntry(
                this,
                backpackItemComponent,
                slot
            ));
            slot++;
        }

        // Applied only after every row has been added, using the scrollAmount the caller passes
        // in.
        this.m_93410_(scrollAmount);
    }

    public int m_5759_() {
        return this.f_93388_ - 32;
    }

    public int getWidgetX(){
        return this.widgetX;
    }

    /**
     * The click handler treats the 6-pixel-wide column starting here as the scrollbar.
     */
    protected int m_5756_() {
        return this.widgetX + this.f_93388_ - 6;
    }

    protected void m_7733_(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(this.f_93393_, this.f_93390_, this.f_93393_ + this.f_93388_, this.f_93391_, -2147483648);
    }

    /**
     * A point outside the list returns false. Inside, the row under the cursor gets the click
     * first, then a left click in the scrollbar column is absorbed, and otherwise an inventory
     * action is sent with slot -1. For example, a middle click on a row: the row returns false for
     * button 2, it is not a left click, so the fallback action goes out with slot -1 and false.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if(!this.m_5953_(mouseX, mouseY)){
            return false;
        }

        this.m_93481_(mouseX, mouseY, button);
        BackpackInventoryListWidget.BackpackInventoryRowEntry entry = this.m_93412_(mouseX, mouseY);
        if (entry != null) {
            if (entry.m_6375_(mouseX, mouseY, button)) {
                // When a row takes the click, the previously focused child, if it is a different
                // one, is told it lost focus before the row becomes the focused child.
                GuiEventListener guiEventListener = this.m_7222_();
                if (guiEventListener != entry && guiEventListener != null) {
                    guiEventListener.m_93692_(false);
                }

                this.m_7522_(entry);
                this.m_7897_(true);
                return true;
            }
        }

        // Left clicks on the scrollbar are consumed without an inventory action
        int scrollbarX = this.m_5756_();
        if (button == 0 && mouseX >= scrollbarX && mouseX < scrollbarX + 6) {
            return true;
        }

        FTechEquipmentNetworking.sendInventoryAction(
            true,
            -1,
            button == 1,
            Screen.m_96638_()
        );
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    public class BackpackInventoryRowEntry extends ContainerObjectSelectionList.Entry<BackpackInventoryListWidget.BackpackInventoryRowEntry> {
        final BackpackItemComponent backpackItemComponent;
        final int slot;
        private final Component countText;
        private final int countTextWidth;
        /**
         * Always the same list as the outer instance, because the list's constructor passes this;
         * getWidgetX is read through this field, while font and width come from the outer
         * reference.
         */
        private final BackpackInventoryListWidget backpackInventoryListWidget;

        public BackpackInventoryRowEntry(
                BackpackInventoryListWidget backpackInventoryListWidget,
                BackpackItemComponent backpackItemComponent,
                int slot
        ) {
            this.slot = slot;
            this.backpackInventoryListWidget = backpackInventoryListWidget;
            this.backpackItemComponent = backpackItemComponent;

            // The count text and its width are computed once, since the row's component is final
            // and never replaced. With an English default locale, 12345 shows as 12,345.
            this.countText = Component.m_237113_(
                    NumberFormat.getIntegerInstance().format(backpackItemComponent.count())
            );
            this.countTextWidth = BackpackInventoryListWidget.this.f_93386_.f_91062_.m_92852_(countText);
        }

        public void m_6311_(
                GuiGraphics guiGraphics,
                 int index,
                 int y,
                 int x,
                 int entryWidth,
                 int entryHeight,
                 int mouseX,
                 int mouseY,
                 boolean hovered,
                 float tickDelta
        ) {
            // With 20-pixel rows, y + entryHeight - 15 puts the icon 5 pixels below the row top
            // and y + entryHeight - 10 puts both texts 10 pixels down. The icon sits at widgetX+10
            // and the name at widgetX+40, clear of the icon.
            guiGraphics.m_280480_(
                    backpackItemComponent.item(),
                    backpackInventoryListWidget.getWidgetX()+10,
                    y + entryHeight - 15
            );

            guiGraphics.m_280370_(
                BackpackInventoryListWidget.this.f_93386_.f_91062_,
                backpackItemComponent.item(),
                backpackInventoryListWidget.getWidgetX()+10,
                y + entryHeight - 15
            );

            guiGraphics.m_280614_(
                    BackpackInventoryListWidget.this.f_93386_.f_91062_,
                    backpackItemComponent.item().m_41786_(),
                    backpackInventoryListWidget.getWidgetX()+40,
                    y + entryHeight - 9 - 1,
                     backpackItemComponent.count() == 0 ? ChatFormatting.RED.m_126665_() : -1,
                    true
            );

            // Right-aligns the count to end 10 pixels before widgetX plus f_93388_, using the
            // width measured in the constructor rather than measuring on each draw.
            guiGraphics.m_280614_(
                BackpackInventoryListWidget.this.f_93386_.f_91062_,
                this.countText,
                backpackInventoryListWidget.getWidgetX() + BackpackInventoryListWidget.this.f_93388_ - this.countTextWidth - 10,
                y + entryHeight - 9 - 1,
                backpackItemComponent.count() == 0 ? ChatFormatting.RED.m_126665_() : -1,
                true
            );
        }

        /**
         * Only left (0) and right (1) clicks send an action, with the right flag set for button 1.
         * Other buttons return false so the list's handler goes on to its fallbacks. The assert
         * runs only when assertions are enabled.
         */
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if(button == 0 || button == 1){
                assert Minecraft.m_91087_().f_91074_ != null;
                FTechEquipmentNetworking.sendInventoryAction(
                    true,
                    slot,
                    button == 1,
                    Screen.m_96638_()
                );
                return true;
            }
            return false;
        }

        /**
         * No child listeners and no narration entries: the row handles its own clicks and adds
         * nothing to narration.
         */
        public List<? extends GuiEventListener> m_6702_() {
            return Collections.emptyList();
        }

        public List<? extends NarratableEntry> m_142437_() {
            return Collections.emptyList();
        }
    }
}
