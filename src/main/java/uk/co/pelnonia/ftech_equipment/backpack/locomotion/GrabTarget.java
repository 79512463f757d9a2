package uk.co.pelnonia.ftech_equipment.backpack.locomotion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Represents a valid grab target found during surface search.
 * Includes the position, block, face, and grab type information.
 */
public record GrabTarget(
    Vec3 position,
    BlockPos blockPos,
    Direction face,
    GrabType type
) {}
