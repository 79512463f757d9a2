// Stand-in for net.minecraft.world.level.material.FluidState: the fluid in a block, or empty.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    private final BlockState legacyBlock;

    public FluidState(BlockState legacyBlock) {
        this.legacyBlock = legacyBlock;
    }

    /**
     * Empty when given no block; Minecraft asks its fluid type.
     */
    public boolean m_76178_() {
        return legacyBlock == null;
    }

    public BlockState m_76188_() {
        return legacyBlock == null ? Blocks.f_50016_.m_49966_() : legacyBlock;
    }
}
