package uk.co.pelnonia.ftech_equipment.backpack;

import net.minecraft.world.phys.Vec3;

/**
 * One point of an arm's drawn path, in world coordinates, with the step from the previous point.
 */
public record BackpackArmPath(Vec3 pos, Vec3 delta) {
}
