/*
 * Places the blocks that non-break build instructions require. findTask scans the cube around the
 * player for free positions that are in sight and unclaimed, and asks storage for the item
 * matching the target block, so the arm carries its material out. onArrived checks the instruction
 * again; if the held item still matches, it sets the exact target state, plays the place sound and
 * removes the instruction, and otherwise returns the item to storage. Every retract leaves the arm
 * empty, since the item is either placed or stored.
 */
package uk.co.pelnonia.ftech_equipment.backpack.action;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;

public class PlacingAction extends SimpleExtendRetractAction {

    public static final ResourceLocation ID = new ResourceLocation("f_tech_equipment", "placing");

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public int getPriority() {
        // Same priority as MiningAction.
        return 10;
    }

    @Nullable
    @Override
    public ArmTask findTask(ArmActionContext ctx) {
        BlockPos playerPos = ctx.getPlayerPos();

        // Offsets -10 to +10 on each axis, 9261 positions, visited in x, y, z order.
        for (int x = playerPos.m_123341_() - 10; x <= playerPos.m_123341_() + 10; x++) {
            for (int y = playerPos.m_123342_() - 10; y <= playerPos.m_123342_() + 10; y++) {
                for (int z = playerPos.m_123343_() - 10; z <= playerPos.m_123343_() + 10; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    var buildInstruction = getBuildTargetBlockState(ctx, pos);
                    // Break instructions belong to MiningAction and are skipped here.
                    if (buildInstruction.isEmpty() || buildInstruction.get().m_60713_(Blocks.f_50454_)) {
                        continue;
                    }

                    if (!ctx.hasLineOfSight(pos)){
                        continue;
                    }

                    if (ctx.isPositionTargetedByOtherArm(pos)){
                        continue;
                    }

                    // The stack requested from storage is derived from the target state's block.
                    ItemStack blockToPlace = buildInstruction.get().m_60734_().m_5456_().m_7968_();
                    ItemStack retrieved = ctx.retrieveItem(blockToPlace);

                    // If the material cannot be retrieved, the scan moves on, so one missing block
                    // type does not hold up the others.
                    if (retrieved != null && !retrieved.m_41619_()) {
                        // This form passes no action state, as placing keeps none.
                        return new ArmTask(
                                pos.m_252807_(),
                                retrieved
                        );
                    }
                }
            }
        }

        return null;
    }

    @Nullable
    @Override
    protected BackpackArmComponent onExtending(ArmActionContext ctx) {
        BlockPos playerPos = ctx.getPlayerPos();

        // Cancelled more than 20 from the player's block centre; a held non-drill item goes back
        // through storeItem before the arm retracts empty.
        if (ctx.armData().extendedPos().m_82554_(playerPos.m_252807_()) > 20.0) {
            ItemStack holding = ctx.armData().holdingStack();
            if (!holding.m_41619_() && !(holding.m_41720_() instanceof RoboticDrillItem)) {
                ctx.storeItem(holding);
            }
            return ctx.armData().startRetracting().withHolding(ItemStack.f_41583_);
        }

        return null;
    }

    @Nullable
    @Override
    protected BackpackArmComponent onArrived(ArmActionContext ctx) {
        var arm = ctx.armData();
        BlockPos blockPos = BlockPos.m_274446_(arm.extendedPos());

        var buildInstruction = getBuildTargetBlockState(ctx, blockPos);

        // The held item must be the very item of the target block; an instruction changed to
        // another block while the arm was extending counts as invalid.
        boolean instructionInvalid = buildInstruction.isEmpty()
                || buildInstruction.get().m_60713_(Blocks.f_50454_)
                || buildInstruction.get().m_60734_().m_5456_() != arm.holdingStack().m_41720_();

        if (instructionInvalid) {
            ItemStack holding = arm.holdingStack();
            if (!holding.m_41619_() && !(holding.m_41720_() instanceof RoboticDrillItem)) {
                ctx.storeItem(holding);
            }

            return arm.startRetracting().withHolding(ItemStack.f_41583_);
        } else {
            // The instruction's full state is set directly, so its properties are kept as given.
            ctx.level().m_46597_(blockPos, buildInstruction.get());

            ctx.level().m_5594_(
                    null,
                    blockPos,
                    buildInstruction.get().m_60827_().m_56777_(),
                    SoundSource.BLOCKS,
                    1.0f,
                    1.0f
            );

            // Removed only after placing, so a failed trip leaves the instruction to be tried
            // again.
            ctx.removeBuildInstruction(blockPos, buildInstruction.get());

            return arm.startRetracting().withHolding(ItemStack.f_41583_);
        }
    }

    @Nullable
    @Override
    protected BackpackArmComponent onRetracted(ArmActionContext ctx) {
        return ctx.armData().idle();
    }

    /**
     * Unlike MiningAction's version, break instructions are returned without checking the world;
     * other instructions are returned while the position is m_60795_ or m_247087_, and are removed
     * as built otherwise.
     */
    private Optional<BlockState> getBuildTargetBlockState(ArmActionContext ctx, BlockPos pos) {
        List<BackpackBuildInstructionComponent> instructions = ctx.buildInstructions();

        BlockState currentBlockState = ctx.level().m_8055_(pos);

        for (BackpackBuildInstructionComponent instruction : instructions) {
            if (FTechEquipment.blockPosesEqual(instruction.blockPos(), pos)) {
                // Check if required build state has already been and in place
                boolean breakInstruction = instruction.targetBlockState().m_60713_(Blocks.f_50454_);

                if (breakInstruction) {
                    return Optional.of(instruction.targetBlockState());
                } else {
                    if (
                            currentBlockState.m_60795_() ||
                                    currentBlockState.m_247087_()
                    ) {
                        // It's safe to try and place a block
                        return Optional.of(instruction.targetBlockState());
                    } else {
                        // The target block has already been built
                        ctx.removeBuildInstruction(pos, instruction.targetBlockState());
                        return Optional.empty();
                    }
                }
            }
        }

        return Optional.empty();
    }
}
