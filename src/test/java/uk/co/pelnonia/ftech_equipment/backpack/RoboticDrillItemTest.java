/*
 * Tests the robotic drill's own rules: how many ticks a block takes to break, given its hardness,
 * which enchantment levels the drill reports, and how it wears when mining for the backpack
 * compared with being used by hand. The drill helper loads the mod and applies only the
 * enchantments whose level is above zero, so drill(0, 0, 0, 0) is a plain drill.
 */
package uk.co.pelnonia.ftech_equipment.backpack;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;

class RoboticDrillItemTest {
    /**
     * Each argument is an enchantment level. A 0 leaves that enchantment off because enchant is
     * called only for positive levels.
     */
    private static ItemStack drill(int efficiency, int silkTouch, int fortune, int unbreaking) {
        Host.loadMod();
        ItemStack stack = new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get());
        if (efficiency > 0) EnchantmentHelper.enchant(stack, Enchantments.f_44984_, efficiency);
        if (silkTouch > 0) EnchantmentHelper.enchant(stack, Enchantments.f_44985_, silkTouch);
        if (fortune > 0) EnchantmentHelper.enchant(stack, Enchantments.f_44987_, fortune);
        if (unbreaking > 0) EnchantmentHelper.enchant(stack, Enchantments.f_44986_, unbreaking);
        return stack;
    }

    @Test
    void breakingTicksAndEnchantments() {
        Host.loadMod();
        RoboticDrillItem item = FTechEquipment.ROBOTIC_DRILL_ITEM.get();
        BlockState stone = Host.STONE.m_49966_();
        // A hardness of -1 marks a block as unbreakable, so the drill must report -1 ticks and
        // refuse to mine it.
        BlockState bedrock = new Block(-1.0f, SoundType.STONE).m_49966_();
        // Hardness 1.5 takes 6 ticks, efficiency 3 halves that to 3, and hardness 0 still costs 1
        // tick.
        assertEquals(6, item.getBreakingTicks(stone, 1.5f));
        assertEquals(3, item.getBreakingTicks(stone, 1.5f, drill(3, 0, 0, 0)));
        assertEquals(1, item.getBreakingTicks(stone, 0.0f));
        assertEquals(-1, item.getBreakingTicks(bedrock, -1.0f));
        assertTrue(item.canMine(stone));
        assertFalse(item.canMine(bedrock));

        assertFalse(item.hasSilkTouch(drill(0, 0, 0, 0)));
        // Silk touch is detected even when fortune is also present. The fortune level is reported
        // as given, 3 here, and 0 when absent.
        assertTrue(item.hasSilkTouch(drill(0, 1, 2, 0)));
        assertEquals(0, item.getFortuneLevel(drill(0, 1, 0, 0)));
        assertEquals(3, item.getFortuneLevel(drill(2, 0, 3, 0)));
    }

    @Test
    void wearAfterMiningButNotByHand() {
        Host.loadMod();
        RoboticDrillItem item = FTechEquipment.ROBOTIC_DRILL_ITEM.get();
        ItemStack stack = drill(0, 0, 0, 0);
        // A true result means the drill survived; the first use adds 1 damage.
        assertTrue(item.damageAfterMining(stack));
        assertEquals(1, stack.m_41773_());
        // Two short of maximum damage: the next use is survived, and the one after reaches the
        // maximum and returns false.
        stack.m_41721_(stack.m_41776_() - 2);
        assertTrue(item.damageAfterMining(stack));
        assertFalse(item.damageAfterMining(stack), "worn out at maximum damage");

        ItemStack unbreaking = drill(0, 0, 0, 3);
        // Wear under unbreaking is random, so 400 uses are checked against a wide band of 40 to
        // 200 rather than an exact count.
        for (int i = 0; i < 400; i++) item.damageAfterMining(unbreaking);
        assertTrue(unbreaking.m_41773_() > 40 && unbreaking.m_41773_() < 200, "Unbreaking 3 damages about a quarter of uses");

        ItemStack byHand = drill(0, 0, 0, 0);
        Host host = new Host();
        // Breaking a block with the drill in the player's hand is refused and leaves its damage at
        // 0. The two calls after it check the values the item gives that block in hand: 1.0 and
        // false.
        assertFalse(item.m_6813_(byHand, host.level, Host.STONE.m_49966_(), new net.minecraft.core.BlockPos(0, 64, 0), host.player));
        assertEquals(0, byHand.m_41773_());
        assertEquals(1.0f, item.m_8102_(byHand, Host.STONE.m_49966_()));
        assertFalse(item.m_8096_(Host.STONE.m_49966_()));
    }
}
