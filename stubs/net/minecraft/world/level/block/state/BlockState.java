// Stand-in for net.minecraft.world.level.block.state.BlockState: a block's (only) state; all answers come from its block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public float m_60800_(Level level, BlockPos pos) {
        return block.hardness();
    }

    public SoundType m_60827_() {
        return block.soundType();
    }

    public boolean m_247087_() {
        return block.replaceable();
    }

    public FluidState m_60819_() {
        return block.fluid() ? new FluidState(this) : FluidState.EMPTY;
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        // Only a full cube or empty here, whereas Minecraft returns the block's actual collision
        // shape, which may be partial.
        return block.solid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
