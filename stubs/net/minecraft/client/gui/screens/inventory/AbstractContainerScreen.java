// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen showing a container menu in a centred panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97731_;
    protected final T f_97732_;
    protected int f_97735_;
    protected int f_97736_;
    // The stack being dragged across slots; nothing drags in the stand-in, so it stays empty.
    protected ItemStack f_97711_ = ItemStack.f_41583_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Only the title is drawn, at a fixed 8, 6, where the real screen also draws the player
        // inventory title.
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 4210752, false);
    }

    // Widgets draw over the background; labels and the carried stack are drawn relative to the panel.
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Slots and hovered-slot highlights are never drawn, unlike the real screen.
        m_7286_(guiGraphics, partialTick, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0.0f);
        m_280003_(guiGraphics, mouseX, mouseY);
        ItemStack carried = this.f_97711_.m_41619_() ? this.f_97732_.m_142621_() : this.f_97711_;
        if (!carried.m_41619_()) {
            m_280211_(guiGraphics, carried, mouseX - this.f_97735_ - 8, mouseY - this.f_97736_ - 8, null);
        }
        guiGraphics.m_280168_().m_85849_();
    }

    protected void m_280211_(GuiGraphics guiGraphics, ItemStack stack, int x, int y, String text) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 232.0f);
        guiGraphics.m_280480_(stack, x, y);
        guiGraphics.m_280302_(this.f_96547_, stack, x, y, text);
        guiGraphics.m_280168_().m_85849_();
    }

    // Tooltips of hovered slots would be drawn here; nothing is drawn.
    protected void m_280072_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_86600_() {
        // Ticks without any check, where the real screen closes the container once the player is
        // dead or removed.
        m_181908_();
    }

    protected void m_181908_() {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
