package uk.co.pelnonia.ftech_equipment.platform;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class EquipmentSlotHelper {
    /**
     * The first stack of the given item in the entity's Curios slots, or null when it wears none.
     */
    @Nullable
    public static ItemStack getEquippedBackpack(LivingEntity entity, Item item) {
        return CuriosApi.getCuriosInventory(entity).resolve()
                .flatMap(curios -> curios.findFirstCurio(item))
                .map(SlotResult::stack)
                .orElse(null);
    }
}
