/*
 * Drives a backpack arm through breaking blocks whose build instruction targets Blocks.f_50454_.
 * findTask scans the cube around the player and returns the first such position that is in sight
 * and not claimed by another arm, and only while a RoboticDrillItem is fitted. The arm's action
 * state, an NBT tag, carries the timing between calls: the first onArrived call stores the total
 * ticks and each later call adds one until completeMining collects drops, replaces the block,
 * wears the drill and removes the instruction. Every path that ends mining retracts the arm with
 * an empty action state, so the next task starts its timing from zero.
 */
package uk.co.pelnonia.ftech_equipment.backpack.action;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;

public class MiningAction extends SimpleExtendRetractAction {

    public static final ResourceLocation ID = new ResourceLocation("f_tech_equipment", "mining");

    /**
     * Keys in the arm's action state; onArrived treats a total of 0 as not started, so the empty
     * tag that findTask hands over begins a fresh timing.
     */
    public static final String KEY_MINING_PROGRESS = "miningProgress";
    public static final String KEY_MINING_TOTAL_TICKS = "miningTotalTicks";

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public int getPriority() {
        // Same priority as PlacingAction and above PickupAction's 0.
        return 10;
    }

    @Nullable
    @Override
    public ArmTask findTask(ArmActionContext ctx) {
        ItemStack drill = ctx.getDrill();
        // With no drill fitted, nothing is offered at all, even if break instructions exist.
        if (drill == null || drill.m_41619_() || !(drill.m_41720_() instanceof RoboticDrillItem)) {
            return null;
        }

        BlockPos playerPos = ctx.getPlayerPos();

        // Offsets run from -10 to +10 inclusive on each axis, so 21 × 21 × 21 = 9261 positions per
        // call, visited x first, then y, then z.
        for (int x = playerPos.m_123341_() - 10; x <= playerPos.m_123341_() + 10; x++) {
            for (int y = playerPos.m_123342_() - 10; y <= playerPos.m_123342_() + 10; y++) {
                for (int z = playerPos.m_123343_() - 10; z <= playerPos.m_123343_() + 10; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // The lookup can also delete stale instructions, so a scan prunes the list as
                    // it goes.
                    var buildInstruction = getBuildTargetBlockState(ctx, pos);
                    if (buildInstruction.isEmpty() || !buildInstruction.get().m_60713_(Blocks.f_50454_)) {
                        continue;
                    }

                    if (!ctx.hasLineOfSight(pos)){
                        continue;
                    }

                    if (ctx.isPositionTargetedByOtherArm(pos)){
                        continue;
                    }

                    // The arm aims at the block centre and carries a copy of the drill; the fresh
                    // tag leaves the mining total at 0.
                    return new ArmTask(
                            pos.m_252807_(),
                            drill.m_41777_(),
                            new CompoundTag()
                    );
                }
            }
        }

        return null;
    }

    @Nullable
    @Override
    protected BackpackArmComponent onExtending(ArmActionContext ctx) {
        BlockPos playerPos = ctx.getPlayerPos();

        // The distance is measured from the arm's extended point to the centre of the player's
        // block; beyond 20 the task is cancelled while still on the way.
        if (ctx.armData().extendedPos().m_82554_(playerPos.m_252807_()) > 20.0) {
            return cancelMining(ctx);
        }

        return null;
    }

    @Nullable
    @Override
    protected BackpackArmComponent onArrived(ArmActionContext ctx) {
        var arm = ctx.armData();
        // extendedPos was set to a block centre by findTask, so this maps it back to the same
        // block.
        BlockPos blockPos = BlockPos.m_274446_(arm.extendedPos());
        Level level = ctx.level();

        // Re-checked on arrival because the world or the instruction list may have changed during
        // extension.
        var buildInstruction = getBuildTargetBlockState(ctx, blockPos);
        if (buildInstruction.isEmpty() || !buildInstruction.get().m_60713_(Blocks.f_50454_)) {
            return cancelMining(ctx);
        }

        ItemStack drill = ctx.getDrill();
        if (drill == null || drill.m_41619_() || !(drill.m_41720_() instanceof RoboticDrillItem drillItem)) {
            ctx.removeBuildInstruction(blockPos, buildInstruction.get());
            return arm.startRetracting().withActionState(new CompoundTag());
        }

        BlockState currentBlock = level.m_8055_(blockPos);

        // For Blocks.f_49990_ or f_49991_ the instruction is dropped rather than mined.
        if (currentBlock.m_60713_(Blocks.f_49990_) || currentBlock.m_60713_(Blocks.f_49991_)) {
            ctx.removeBuildInstruction(blockPos, buildInstruction.get());
            return arm.startRetracting().withActionState(new CompoundTag());
        }

        // When m_60795_ holds, nothing is left to mine, so the instruction is simply removed.
        if (currentBlock.m_60795_()){
            ctx.removeBuildInstruction(blockPos, buildInstruction.get());
            return arm.startRetracting().withActionState(new CompoundTag());
        }

        // A copy is edited, so the arm's own tag changes only through withActionState.
        CompoundTag state = arm.actionState().m_6426_();
        int miningProgress = state.m_128451_(KEY_MINING_PROGRESS);
        int miningTotalTicks = state.m_128451_(KEY_MINING_TOTAL_TICKS);

        // First call after arrival: the tick count is computed once from the block's hardness and
        // the drill, then only read back.
        if (miningTotalTicks == 0) {
            float hardness = currentBlock.m_60800_(level, blockPos);
            int ticksToMine = drillItem.getBreakingTicks(currentBlock, hardness, drill);

            // A negative tick count means this drill will not break the block; the instruction is
            // discarded so the scan stops returning it.
            if (ticksToMine < 0) {
                ctx.removeBuildInstruction(blockPos, buildInstruction.get());
                return arm.startRetracting().withActionState(new CompoundTag());
            }

            // A count of 0 or 1 mines at once, without storing any progress.
            if (ticksToMine <= 1) {
                completeMining(ctx, blockPos, currentBlock, drill, drillItem, buildInstruction.get());
                return arm.startRetracting().withHolding(drill.m_41777_()).withActionState(new CompoundTag());
            }

            // Progress starts at 1, so a total of 20 ends on the nineteenth later call.
            state.m_128405_(KEY_MINING_PROGRESS, 1);
            state.m_128405_(KEY_MINING_TOTAL_TICKS, ticksToMine);
            return arm.withActionState(state);
        }

        miningProgress++;

        if (level instanceof ServerLevel serverLevel) {
            // Stage is progress over total, scaled to 0–9; for total 20, progress 5 gives 2.5, so
            // 2, and progress 20 gives 10, capped to 9.
            int stage = (int) ((float) miningProgress / miningTotalTicks * 10);
            stage = Math.min(stage, 9);
            // The id is the arm's ordinal plus 1000, so each arm owns its own crack overlay; the
            // same id is cleared with -1 in cancelMining and completeMining.
            serverLevel.m_6801_(ctx.arm().ordinal() + 1000, blockPos, stage);

            // The block's sound plays on every fourth tick at volume (v + 1) / 8 and half pitch.
            if (miningProgress % 4 == 0) {
                SoundType soundType = currentBlock.m_60827_();
                level.m_5594_(null, blockPos, soundType.m_56778_(), SoundSource.BLOCKS,
                        (soundType.m_56773_() + 1.0f) / 8.0f, soundType.m_56774_() * 0.5f);
            }
        }

        // The stage update above runs before this check, so the final tick still sends stage 9
        // before completeMining clears it.
        if (miningProgress >= miningTotalTicks) {
            completeMining(ctx, blockPos, currentBlock, drill, drillItem, buildInstruction.get());
            return arm.startRetracting().withHolding(drill.m_41777_()).withActionState(new CompoundTag());
        }

        // Only the progress changes here; the total stays as stored on the first call.
        state.m_128405_(KEY_MINING_PROGRESS, miningProgress);
        return arm.withActionState(state);
    }

    @Nullable
    @Override
    protected BackpackArmComponent onRetracted(ArmActionContext ctx) {
        return ctx.armData().idle();
    }

    /**
     * Ends mining early: clears the crack overlay if timing had started, returns any held
     * non-drill item to storage, and retracts holding the drill if one is held, otherwise nothing.
     */
    private BackpackArmComponent cancelMining(ArmActionContext ctx) {
        var arm = ctx.armData();
        BlockPos blockPos = BlockPos.m_274446_(arm.extendedPos());

        if (ctx.level() instanceof ServerLevel serverLevel) {
            if (arm.actionState().m_128451_(KEY_MINING_TOTAL_TICKS) > 0) {
                serverLevel.m_6801_(ctx.arm().ordinal() + 1000, blockPos, -1);
            }
        }

        ItemStack holding = arm.holdingStack();
        if (!holding.m_41619_() && !(holding.m_41720_() instanceof RoboticDrillItem)) {
            // Whatever storage cannot take is spawned at the block centre, as with mined drops.
            int remainder = ctx.storeItem(holding);
            if (remainder > 0) {
                ItemStack toDrop = holding.m_41777_();
                toDrop.m_41764_(remainder);
                ctx.level().m_7967_(new ItemEntity(ctx.level(), blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5, toDrop));
            }
        }

        // A held drill stays in the arm; anything else has already gone to storage or been
        // dropped.
        ItemStack retractingStack = holding.m_41720_() instanceof RoboticDrillItem
                ? holding
                : ItemStack.f_41583_;

        return arm.startRetracting().withHolding(retractingStack).withActionState(new CompoundTag());
    }

    /**
     * Collects drops with the drill as tool, stores them, spills the overflow at the block centre,
     * then replaces the block and wears the drill before removing the instruction.
     */
    private void completeMining(ArmActionContext ctx, BlockPos blockPos, BlockState minedBlock,
                                ItemStack drill, RoboticDrillItem drillItem, BlockState buildInstruction) {
        Level level = ctx.level();

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_6801_(ctx.arm().ordinal() + 1000, blockPos, -1);
        }

        // Drops are gathered while minedBlock is still in place, before m_46597_ overwrites the
        // position.
        List<ItemStack> drops = Block.m_49874_(minedBlock, (ServerLevel) level, blockPos, level.m_7702_(blockPos), null, drill);

        for (ItemStack drop : drops) {
            int remainder = ctx.storeItem(drop);
            if (remainder > 0) {
                ItemStack toDrop = drop.m_41777_();
                toDrop.m_41764_(remainder);
                ItemEntity itemEntity = new ItemEntity(level, blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5, toDrop);
                level.m_7967_(itemEntity);
            }
        }

        // 2001: block destroy particles and sound
        level.m_46796_(2001, blockPos, Block.m_49956_(minedBlock));

        // If the mined state's m_60819_ is not m_76178_, its m_76188_ state is left behind;
        // otherwise Blocks.f_50016_'s default state.
        if (!minedBlock.m_60819_().m_76178_()) {
            level.m_46597_(blockPos, minedBlock.m_60819_().m_76188_());
        } else {
            level.m_46597_(blockPos, Blocks.f_50016_.m_49966_());
        }

        // onArrived copies the drill into the arm only after this call, so the held copy already
        // carries the wear.
        boolean stillUsable = drillItem.damageAfterMining(drill);

        if (!stillUsable) {
            BackpackItem.setDrillForArm(ctx.backpack(), ctx.arm(), ItemStack.f_41583_);
        } else {
            BackpackItem.setDrillForArm(ctx.backpack(), ctx.arm(), drill);
        }

        ctx.removeBuildInstruction(blockPos, buildInstruction);
    }

    /**
     * Only the first instruction at pos is checked; it is removed and hidden once the world
     * already matches it, which for a break instruction means m_60795_ holds, and otherwise means
     * neither m_60795_ nor m_247087_ holds.
     */
    private Optional<BlockState> getBuildTargetBlockState(ArmActionContext ctx, BlockPos pos) {
        List<BackpackBuildInstructionComponent> instructions = ctx.buildInstructions();

        BlockState currentBlockState = ctx.level().m_8055_(pos);

        for (BackpackBuildInstructionComponent instruction : instructions) {
            if (FTechEquipment.blockPosesEqual(instruction.blockPos(), pos)) {
                // Check if required build state has already been and in place
                boolean breakInstruction = instruction.targetBlockState().m_60713_(Blocks.f_50454_);

                if (breakInstruction) {
                    if (currentBlockState.m_60795_()) {
                        // The target block has already been removed
                        ctx.removeBuildInstruction(pos, instruction.targetBlockState());
                        return Optional.empty();
                    }
                } else {
                    if (!currentBlockState.m_60795_() &&
                            !currentBlockState.m_247087_()) {
                        // The target block has already been built
                        ctx.removeBuildInstruction(pos, instruction.targetBlockState());
                        return Optional.empty();
                    }
                }

                return Optional.of(instruction.targetBlockState());
            }
        }

        return Optional.empty();
    }
}
