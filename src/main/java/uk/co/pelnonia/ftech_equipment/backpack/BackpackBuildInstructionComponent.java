/*
 * Saves one queued build instruction to a tag and reads it back, with the block state as its
 * registry id and the position as three ints.
 */
package uk.co.pelnonia.ftech_equipment.backpack;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One queued build: the state wanted at a position. Structure void means the block there is to be broken.
 */
public record BackpackBuildInstructionComponent(BlockState targetBlockState, BlockPos blockPos) {
    /**
     * The keys state, x, y and z must match the ones fromNbt reads.
     */
    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("state", Block.m_49956_(this.targetBlockState));
        nbt.m_128405_("x", this.blockPos.m_123341_());
        nbt.m_128405_("y", this.blockPos.m_123342_());
        nbt.m_128405_("z", this.blockPos.m_123343_());
        return nbt;
    }

    /**
     * Missing keys read as 0, giving position 0,0,0 and the state with id 0.
     */
    public static BackpackBuildInstructionComponent fromNbt(CompoundTag nbt) {
        return new BackpackBuildInstructionComponent(
                Block.m_49803_(nbt.m_128451_("state")),
                new BlockPos(nbt.m_128451_("x"), nbt.m_128451_("y"), nbt.m_128451_("z"))
        );
    }
}
