// Stand-in for net.minecraft.world.entity.EquipmentSlot: where an item is worn or held.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
