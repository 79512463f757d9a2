// Stand-in for net.minecraft.world.level.block.entity.BlockEntity: the stand-in level keeps none, so this is only a type.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
