// Stand-in for net.minecraft.world.level.block.Blocks: the blocks the code names, registered with their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(0.0f, SoundType.STONE, false, true, false), false);
    public static final Block f_49990_ = register("water", new Block(100.0f, SoundType.STONE, false, true, true), false);
    public static final Block f_49991_ = register("lava", new Block(100.0f, SoundType.STONE, false, true, true), false);
    public static final Block f_50454_ = register("structure_void", new Block(0.0f, SoundType.STONE, false, true, false), true);

    /** Registers a block under minecraft:id and, when withItem, its block item under the same id. */
    public static Block register(String id, Block block, boolean withItem) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        BuiltInRegistries.BLOCK.register(location, block);
        if (withItem) {
            BuiltInRegistries.f_257033_.register(location, new BlockItem(block, new Item.Properties()));
        }
        return block;
    }
}
