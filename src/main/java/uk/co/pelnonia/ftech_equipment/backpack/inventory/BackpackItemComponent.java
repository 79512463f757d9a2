/*
 * Pairs an item stack with a separate int count and round-trips both through NBT under the keys
 * "item" and "count", keeping the count beside the serialized stack rather than inside it.
 */
package uk.co.pelnonia.ftech_equipment.backpack.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public record BackpackItemComponent(ItemStack item, int count) {
    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("item", this.item.m_41739_(new CompoundTag()));
        nbt.m_128405_("count", this.count);
        return nbt;
    }

    public static BackpackItemComponent fromNbt(CompoundTag nbt) {
        return new BackpackItemComponent(
                ItemStack.m_41712_(nbt.m_128469_("item")),
                nbt.m_128451_("count")
        );
    }
}
