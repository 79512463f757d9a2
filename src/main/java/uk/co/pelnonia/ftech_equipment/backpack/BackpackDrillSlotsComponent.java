package uk.co.pelnonia.ftech_equipment.backpack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The drill of each arm (an empty stack when it has none), saved under each arm's key.
 */
public record BackpackDrillSlotsComponent(Map<BackpackArm, ItemStack> drills) {
    public ItemStack getDrillForArm(BackpackArm arm) {
        return drills.get(arm);
    }

    public static BackpackDrillSlotsComponent fromNbt(CompoundTag nbt) {
        Map<BackpackArm, ItemStack> drills = new EnumMap<>(BackpackArm.class);
        for (BackpackArm arm : BackpackArm.values()) {
            drills.put(arm, ItemStack.m_41712_(nbt.m_128469_(arm.nbtKey)));
        }
        return new BackpackDrillSlotsComponent(drills);
    }
}
