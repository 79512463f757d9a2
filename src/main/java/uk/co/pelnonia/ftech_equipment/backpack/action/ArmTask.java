package uk.co.pelnonia.ftech_equipment.backpack.action;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A task an action offers to an idle arm: where the arm reaches, what it holds, and the action's
 * starting state (null starts with an empty state).
 */
public record ArmTask(Vec3 targetPos, ItemStack holdingStack, @Nullable CompoundTag actionState) {

    public ArmTask(Vec3 targetPos, ItemStack holdingStack) {
        this(targetPos, holdingStack, null);
    }
}
