// Stand-in for net.minecraft.client.gui.components.ContainerObjectSelectionList: a scrolling list of rows, each row a container of listeners.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    private static final int SCROLLBAR_WIDTH = 6;

    protected final Minecraft f_93386_;
    protected final int f_93387_;
    protected int f_93388_;
    protected int f_93390_;
    protected int f_93391_;
    protected int f_93392_;
    protected int f_93393_;
    private final List<E> children = new ArrayList<>();
    private int headerHeight;
    private double scrollAmount;
    private boolean scrolling;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93387_ = itemHeight;
        this.f_93393_ = 0;
        this.f_93392_ = width;
    }

    public void m_93473_(boolean renderHeader, int headerHeight) {
        this.headerHeight = renderHeader ? headerHeight : 0;
    }

    // Nothing is drawn, so the background and top/bottom flags change nothing.
    public void m_93488_(boolean renderBackground) {
    }

    public void m_93496_(boolean renderTopAndBottom) {
    }

    public void m_93507_(int x0) {
        this.f_93393_ = x0;
        this.f_93392_ = x0 + this.f_93388_;
    }

    protected int m_7085_(E entry) {
        entry.list = this;
        children.add(entry);
        return children.size() - 1;
    }

    @Override
    public List<E> m_6702_() {
        return children;
    }

    public double m_93517_() {
        return scrollAmount;
    }

    public void m_93410_(double scroll) {
        // The game subtracts a further 4 px margin from the visible height when bounding the
        // scroll; this stub does not.
        int maxScroll = Math.max(0, children.size() * f_93387_ + headerHeight - (f_93391_ - f_93390_));
        this.scrollAmount = Math.max(0, Math.min(scroll, maxScroll));
    }

    public int m_5759_() {
        return 220;
    }

    /**
     * The scrollbar sits at the right edge here, not at the game's width / 2 + 124.
     */
    protected int m_5756_() {
        return f_93392_ - SCROLLBAR_WIDTH;
    }

    /**
     * Unlike the game, no 2 px is added to the row's left edge, and getRowTop adds no 4 px to the
     * row top.
     */
    private int getRowLeft() {
        return f_93393_ + f_93388_ / 2 - m_5759_() / 2;
    }

    private int getRowTop(int index) {
        return f_93390_ + headerHeight - (int) scrollAmount + index * f_93387_;
    }

    protected void m_7733_(GuiGraphics guiGraphics) {
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_7733_(guiGraphics);
        E hovered = m_5953_(mouseX, mouseY) ? m_93412_(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = getRowTop(i);
            if (top + f_93387_ >= f_93390_ && top <= f_93391_) {
                E entry = children.get(i);
                entry.m_6311_(guiGraphics, i, top, getRowLeft(), m_5759_(), f_93387_ - 4, mouseX, mouseY, entry == hovered, partialTick);
            }
        }
    }

    protected final E m_93412_(double mouseX, double mouseY) {
        int left = getRowLeft();
        // The game's hit test has no vertical bounds check and subtracts 4 px from the offset;
        // this one rejects points above the top or below the bottom of the list.
        if (mouseX < left || mouseX > left + m_5759_() || mouseX >= m_5756_() || mouseY < f_93390_ || mouseY >= f_93391_) {
            return null;
        }
        int offset = (int) Math.floor(mouseY - f_93390_ - headerHeight + scrollAmount);
        int index = offset / f_93387_;
        return offset >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseY >= f_93390_ && mouseY <= f_93391_ && mouseX >= f_93393_ && mouseX <= f_93392_;
    }

    protected void m_93481_(double mouseX, double mouseY, int button) {
        int scrollbar = m_5756_();
        this.scrolling = button == 0 && mouseX >= scrollbar && mouseX < scrollbar + SCROLLBAR_WIDTH;
    }

    // Dragging the scrollbar moves the content in proportion to the visible height.
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The game derives the factor from a clamped thumb size and jumps to an end when the
        // pointer leaves the list; this stub does neither.
        if (button == 0 && scrolling) {
            int viewHeight = f_93391_ - f_93390_;
            int contentHeight = children.size() * f_93387_ + headerHeight;
            m_93410_(scrollAmount + dragY * Math.max(contentHeight, viewHeight) / viewHeight);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * f_93387_ / 2.0);
        return true;
    }

    @Override
    public NarrationPriority m_142684_() {
        return m_93696_() ? NarrationPriority.FOCUSED : NarrationPriority.NONE;
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
    }

    public abstract static class Entry<E extends Entry<E>> implements ContainerEventHandler {
        ContainerObjectSelectionList<E> list;
        private GuiEventListener focused;
        private boolean dragging;

        public abstract void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract List<? extends NarratableEntry> m_142437_();

        @Override
        public boolean m_5953_(double mouseX, double mouseY) {
            return list.m_93412_(mouseX, mouseY) == this;
        }

        @Override
        public boolean m_7282_() {
            return dragging;
        }

        @Override
        public void m_7897_(boolean dragging) {
            this.dragging = dragging;
        }

        @Override
        public GuiEventListener m_7222_() {
            return focused;
        }

        @Override
        public void m_7522_(GuiEventListener focused) {
            this.focused = focused;
        }
    }
}
