package uk.co.pelnonia.ftech_equipment.backpack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

/**
 * The weapon of each arm (an empty stack when it has none), saved under each arm's key.
 */
public record BackpackWeaponSlotsComponent(Map<BackpackArm, ItemStack> weapons) {
    public ItemStack getWeaponForArm(BackpackArm arm) {
        return weapons.get(arm);
    }

    /**
     * Swords and axes are weapons.
     */
    public static boolean isValidWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem;
    }

    public static BackpackWeaponSlotsComponent fromNbt(CompoundTag nbt) {
        Map<BackpackArm, ItemStack> weapons = new EnumMap<>(BackpackArm.class);
        for (BackpackArm arm : BackpackArm.values()) {
            weapons.put(arm, ItemStack.m_41712_(nbt.m_128469_(arm.nbtKey)));
        }
        return new BackpackWeaponSlotsComponent(weapons);
    }
}
