/*
 * Checks the replicate feature of backpack build instructions against a test Host that provides a
 * level, a player and calls to break blocks, place blocks and tick. It covers breaks queued beside
 * a broken block, arm placements drawn from storage, cases that queue nothing or are capped, and
 * positions that turn with the player's yaw.
 */
package uk.co.pelnonia.ftech_equipment;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

class BuildInstructionsTest {
    /**
     * LEFT and RIGHT sit one block along +x and -x of CENTER, which is where one block left and
     * one block right land at yaw 0.
     */
    private static final BlockPos CENTER = new BlockPos(0, 65, 3);
    private static final BlockPos LEFT = new BlockPos(1, 65, 3);
    private static final BlockPos RIGHT = new BlockPos(-1, 65, 3);
    private static final BlockPos ABOVE = new BlockPos(0, 66, 3);

    private final Host host = new Host();

    /** A worn backpack with the upgrades, a drill on one arm when asked, and replicate one block to each side. */
    private ItemStack wear(boolean drill, boolean replicate, Item... upgrades) {
        ItemStack backpack = host.wearBackpack(upgrades);
        if (drill) {
            BackpackItem.setDrillForArm(backpack, BackpackArm.values()[0], new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get()));
        }
        // One block left and one right, none up or down; callers vary only the enabled flag.
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(replicate, 1, 1, 0, 0);
        return backpack;
    }

    private static Set<BlockPos> targets(ItemStack backpack) {
        return BackpackItem.getBuildInstructions(backpack).stream().map(BackpackBuildInstructionComponent::blockPos).collect(Collectors.toSet());
    }

    private void stones(BlockPos... positions) {
        for (BlockPos pos : positions) host.level.m_46597_(pos, Host.STONE.m_49966_());
    }

    @Test
    void breakingWithReplicateQueuesBreaksAtTheReplicatePositions() {
        ItemStack backpack = wear(true, true, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get());
        stones(CENTER, LEFT, RIGHT);
        host.breakBlock(CENTER);
        List<BackpackBuildInstructionComponent> instructions = BackpackItem.getBuildInstructions(backpack);
        assertEquals(Set.of(LEFT, RIGHT), targets(backpack));
        assertTrue(instructions.stream().allMatch(i -> i.targetBlockState().m_60713_(Blocks.f_50454_)));
    }

    @Test
    void placingWithReplicateMakesTheArmsPlaceCopiesFromStorage() {
        host.player.setPos(0.5, 64, 0.5);
        ItemStack backpack = wear(false, true, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(), FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Two stone, one per replicate position, so an empty store afterwards shows that both
        // placements drew from it.
        BackpackItem.storeItemStack(new ItemStack(Host.STONE.m_5456_(), 2), backpack);
        host.placeBlock(CENTER, Host.STONE.m_49966_());
        assertEquals(Set.of(LEFT, RIGHT), targets(backpack));
        // 80 ticks let the arms work through the queue, which must then be empty.
        for (int i = 0; i < 80; i++) host.tick();
        assertSame(Host.STONE, host.level.m_8055_(LEFT).m_60734_());
        assertSame(Host.STONE, host.level.m_8055_(RIGHT).m_60734_());
        assertEquals(0, BackpackItem.getCurrentItemCount(backpack));
        assertTrue(BackpackItem.getBuildInstructions(backpack).isEmpty());
    }

    @Test
    void addBuildInstructionsRefusals() {
        Item blockOps = FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get();
        stones(CENTER, LEFT, RIGHT);
        ItemStack backpack = wear(true, true);
        // With no upgrade, the replicate handler drops the sent params, so they are written
        // straight onto the backpack and the missing upgrade is the only reason nothing queues.
        BackpackItem.setReplicateParams(backpack, new BackpackBuildInstructionsReplicateParamsComponent(true, 1, 1, 0, 0));
        host.breakBlock(CENTER);
        assertEquals(Set.of(), targets(backpack), "no block-operations upgrade");

        // No ticks run between cases, so queued breaks never happen: LEFT and RIGHT stay stone and
        // only the broken CENTER needs restoring.
        stones(CENTER);
        backpack = wear(true, false, blockOps);
        host.breakBlock(CENTER);
        assertEquals(Set.of(), targets(backpack), "replicate disabled");

        stones(CENTER);
        backpack = wear(false, true, blockOps);
        host.breakBlock(CENTER);
        assertEquals(Set.of(), targets(backpack), "no drills");

        // Stone above LEFT and RIGHT gives the second break, at ABOVE, its own pair of targets
        // while the first pair is still queued.
        stones(CENTER, new BlockPos(1, 66, 3), new BlockPos(-1, 66, 3));
        backpack = wear(true, true, blockOps);
        host.breakBlock(CENTER);
        host.breakBlock(ABOVE);
        // Without the queue upgrade the second batch is refused, leaving 2; with the upgrade both
        // batches queue, giving 4.
        assertEquals(2, BackpackItem.getBuildInstructions(backpack).size(), "queue full without queue upgrade");

        backpack = wear(true, true, blockOps, FTechEquipment.QUEUE_UPGRADE_ITEM.get());
        host.breakBlock(CENTER);
        host.breakBlock(ABOVE);
        assertEquals(4, BackpackItem.getBuildInstructions(backpack).size(), "queue upgrade lets batches queue up");

        backpack = wear(false, true, blockOps);
        // LEFT becomes the block the message calls water and RIGHT is still stone, so placing at
        // CENTER queues only LEFT.
        host.level.m_46597_(LEFT, Blocks.f_49990_.m_49966_());
        host.placeBlock(CENTER, Host.STONE.m_49966_());
        assertEquals(Set.of(LEFT), targets(backpack), "stone at RIGHT is not replaceable, water at LEFT is");
    }

    @Test
    void replicatePositionsFollowThePlayersFacing() {
        host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get());
        // Left 1, right 2, up 1, down 0: four blocks across including the origin, on two layers,
        // for eight positions.
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(true, 1, 2, 1, 0);
        BlockPos origin = new BlockPos(10, 64, 10);
        // At yaw 0, left is +x: 11 is the block to the left, 9 and 8 are the two to the right, and
        // y 65 is the layer above.
        host.player.setRot(0, 0);
        assertEquals(Set.of(new BlockPos(11, 64, 10), new BlockPos(10, 64, 10), new BlockPos(9, 64, 10), new BlockPos(8, 64, 10),
                new BlockPos(11, 65, 10), new BlockPos(10, 65, 10), new BlockPos(9, 65, 10), new BlockPos(8, 65, 10)),
                Set.copyOf(BackpackItem.getReplicateBlocks(origin, host.player)));
        // At yaw -90 the row lies along z, with left at 9 and right at 11 and 12; the size check
        // shows that no position repeats.
        host.player.setRot(-90, 0);
        List<BlockPos> east = BackpackItem.getReplicateBlocks(origin, host.player);
        assertEquals(8, east.size());
        assertEquals(Set.of(new BlockPos(10, 64, 9), new BlockPos(10, 64, 10), new BlockPos(10, 64, 11), new BlockPos(10, 64, 12),
                new BlockPos(10, 65, 9), new BlockPos(10, 65, 10), new BlockPos(10, 65, 11), new BlockPos(10, 65, 12)), Set.copyOf(east));
    }
}
