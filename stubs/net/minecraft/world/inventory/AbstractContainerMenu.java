// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: slots, data slots and the carried stack.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** Host side: the data slot values in order, as the game syncs them to the client's menu. */
    public int[] dataValues() {
        return dataSlots.stream().flatMapToInt(data -> java.util.stream.IntStream.range(0, data.m_6499_()).map(data::m_6413_)).toArray();
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** Sets data slot id, counting across the added container data in order. */
    public void m_7511_(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.m_6499_()) {
                data.m_8050_(id, value);
                return;
            }
            id -= data.m_6499_();
        }
        throw new IndexOutOfBoundsException("No data slot " + id);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public abstract ItemStack m_7648_(Player player, int slotIndex);

    public abstract boolean m_6875_(Player player);
}
