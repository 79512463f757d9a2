// Stand-in for net.minecraft.world.level.block.Block: hardness, sound type, solid/replaceable/fluid, its item and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    private final float hardness;
    private final SoundType soundType;
    private final boolean solid;
    private final boolean replaceable;
    private final boolean fluid;
    private final BlockState defaultState;
    private Item item = Items.AIR;

    /** A block with the given hardness (negative = unbreakable); solid blocks are full cubes. */
    public Block(float hardness, SoundType soundType, boolean solid, boolean replaceable, boolean fluid) {
        this.hardness = hardness;
        this.soundType = soundType;
        this.solid = solid;
        this.replaceable = replaceable;
        this.fluid = fluid;
        // One state per block here, whereas Minecraft builds a state for each combination of the
        // block's property values.
        this.defaultState = new BlockState(this);
        STATE_IDS.add(defaultState);
    }

    /** A solid full-cube block. */
    public Block(float hardness, SoundType soundType) {
        this(hardness, soundType, true, false, false);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public Item m_5456_() {
        return item;
    }

    /** Set by the BlockItem made for this block. */
    public void setItem(Item item) {
        this.item = item;
    }

    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                            Entity entity, ItemStack tool) {
        // Drops the block's own item once and ignores the tool and its enchantments, whereas
        // Minecraft rolls the block's loot table.
        Item drop = state.m_60734_().m_5456_();
        return drop == Items.AIR ? List.of() : List.of(new ItemStack(drop));
    }

    public static int m_49956_(BlockState state) {
        return STATE_IDS.indexOf(state);
    }

    public static BlockState m_49803_(int id) {
        return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.f_50016_.m_49966_();
    }

    public float hardness() {
        return hardness;
    }

    public SoundType soundType() {
        return soundType;
    }

    public boolean solid() {
        return solid;
    }

    public boolean replaceable() {
        return replaceable;
    }

    public boolean fluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
