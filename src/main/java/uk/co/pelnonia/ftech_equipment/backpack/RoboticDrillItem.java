package uk.co.pelnonia.ftech_equipment.backpack;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Robotic drill item for the backpack drill arm.
 * Direct mining with the item is disabled; breaking time is computed by getBreakingTicks.
 */
public class RoboticDrillItem extends DiggerItem {
    
    // Hand speed when used directly
    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // The speed is a constant 1.0 for every block state, so using the item by hand gets no
        // tool speed.
        return 1.0f;
    }
    
    // Never the correct tool for drops
    @Override
    public boolean m_8096_(BlockState state) {
        // This returns false for every block state.
        return false;
    }
    
    // Mining a block directly does not damage the drill
    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Returning false means mining by hand leaves the drill's durability unchanged.
        return false;
    }
    
    // Custom tier for the drill
    public static final Tier ROBOTIC_DRILL_MATERIAL = new Tier() {
        @Override public int m_6609_() { return 1561; }
        @Override public float m_6624_() { return 8.0f; } // Base speed used by getBreakingTicks
        @Override public float m_6631_() { return 3.0f; }
        @Override public int m_6604_() { return 3; }
        @Override public int m_6601_() { return 22; }
        @Override public Ingredient m_6282_() { return Ingredient.m_43929_(Items.f_41959_); }
    };
    
    public RoboticDrillItem(Item.Properties properties) {
        // DRILL_MINEABLE is declared further down, but as a static field it is set before any
        // instance is constructed.
        super(0.0F, 0.0F, ROBOTIC_DRILL_MATERIAL, DRILL_MINEABLE, properties);
    }
    
    /**
     * Get breaking time in ticks for a block with this tool.
     * Efficiency adds to the tier's base speed.
     * Returns -1 for unbreakable blocks (negative hardness).
     */
    public int getBreakingTicks(BlockState blockState, float hardness, ItemStack stack) {
        // Block is unbreakable
        if (hardness < 0) {
            // The -1 is the unbreakable signal that callers test for.
            return -1;
        }
        
        // Instant break blocks
        if (hardness == 0) {
            return 1;
        }
        
        // Base speed from the tier
        float effectiveMiningSpeed = ROBOTIC_DRILL_MATERIAL.m_6624_();
        
        // Check for efficiency enchantment bonus
        int efficiencyLevel = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
            net.minecraft.world.item.enchantment.Enchantments.f_44984_, stack);
        // Example: hardness 1.5 with no Efficiency gives 8 / 1.5 / 30 per tick, so ceil(5.625) = 6
        // ticks. With Efficiency 3 the speed rises to 8 + 10 = 18, which gives 3 ticks.
        if (efficiencyLevel > 0) {
            effectiveMiningSpeed += (efficiencyLevel * efficiencyLevel + 1);
        }
        
        // Progress per tick: speed / hardness / 30
        float breakSpeed = (effectiveMiningSpeed / hardness) / 30.0f;
        
        // Convert to ticks and round up to next tick so it always finishes in at least that time
        int ticks = (int) Math.ceil(1.0f / breakSpeed);
        
        // Minimum 1 tick
        return Math.max(1, ticks);
    }
    
    /**
     * Get breaking time for a block with this tool (no enchantment).
     */
    public int getBreakingTicks(BlockState blockState, float hardness) {
        // An empty stack has no enchantments, so Efficiency counts as level 0.
        return getBreakingTicks(blockState, hardness, ItemStack.f_41583_);
    }
    
    /**
     * Check if this drill has Silk Touch.
     */
    public boolean hasSilkTouch(ItemStack stack) {
        return net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
            net.minecraft.world.item.enchantment.Enchantments.f_44985_, stack) > 0;
    }
    
    /**
     * Get the Fortune level of this drill.
     */
    public int getFortuneLevel(ItemStack stack) {
        return net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
            net.minecraft.world.item.enchantment.Enchantments.f_44987_, stack);
    }
    
    /**
     * Applies one point of durability damage after mining, respecting Unbreaking.
     * Returns false once the drill has reached its maximum damage.
     */
    public boolean damageAfterMining(ItemStack stack) {
        // Stacks that cannot take damage report success and are left unchanged.
        if (stack.m_41763_()) {
            // Durability handling
            int unbreakingLevel = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                net.minecraft.world.item.enchantment.Enchantments.f_44986_, stack);
            
            if (unbreakingLevel > 0) {
                // Damage lands with chance 1/(level+1). For example, Unbreaking 3 means damage on
                // 25% of uses.
                double chance = 1.0 / (unbreakingLevel + 1);
                if (Math.random() >= chance) {
                    return true; // No damage
                }
            }
            
            stack.m_41721_(stack.m_41773_() + 1);
            // This is false once damage reaches the maximum, including the use that reaches it.
            return stack.m_41773_() < stack.m_41776_();
        }
        return true;
    }
    
    /**
     * Blocks this tool is considered mineable for.
     */
    public static final TagKey<Block> DRILL_MINEABLE = net.minecraft.tags.BlockTags.f_144282_;
    public boolean canMine(BlockState blockState) {
        // Only negative hardness is refused, which matches getBreakingTicks returning -1. The
        // DRILL_MINEABLE tag is not consulted here.
        return blockState.m_60800_(null, null) >= 0.0f;
    }
}
