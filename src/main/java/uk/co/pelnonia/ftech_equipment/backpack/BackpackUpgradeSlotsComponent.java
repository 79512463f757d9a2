/*
 * Holds the upgrade slots as a list indexed like their keys, and rebuilds it from a tag holding
 * one compound per slot.
 */
package uk.co.pelnonia.ftech_equipment.backpack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The nine upgrade slots (an empty stack when free), saved under the keys "0" to "8".
 */
public record BackpackUpgradeSlotsComponent(List<ItemStack> slots) {
    public static final int SLOT_COUNT = 9;

    public ItemStack getSlot(int index) {
        return slots.get(index);
    }

    public static BackpackUpgradeSlotsComponent fromNbt(CompoundTag nbt) {
        List<ItemStack> slots = new ArrayList<>();
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Index i reads key "i" (slot 4 comes from "4"), so the list always has nine entries
            // in slot order.
            slots.add(ItemStack.m_41712_(nbt.m_128469_(String.valueOf(i))));
        }
        return new BackpackUpgradeSlotsComponent(slots);
    }
}
