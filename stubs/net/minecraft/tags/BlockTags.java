// Stand-in for net.minecraft.tags.BlockTags: the block tag the code names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_144282_ = new TagKey<>(Registries.BLOCK, new ResourceLocation("minecraft", "mineable/pickaxe"));
}
