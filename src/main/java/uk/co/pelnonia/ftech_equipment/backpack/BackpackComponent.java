package uk.co.pelnonia.ftech_equipment.backpack;

import net.minecraft.nbt.CompoundTag;

/**
 * Backpack-wide data. lastUpdatedInventory is the epoch millisecond of the last change to the
 * stored items or to the drill, weapon and upgrade slots and settings; open screens refresh after it.
 */
public record BackpackComponent(long lastUpdatedInventory) {
    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128356_("lastUpdatedInventory", this.lastUpdatedInventory);
        return nbt;
    }

    public static BackpackComponent fromNbt(CompoundTag nbt) {
        return new BackpackComponent(nbt.m_128454_("lastUpdatedInventory"));
    }
}
