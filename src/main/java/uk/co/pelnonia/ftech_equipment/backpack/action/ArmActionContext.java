package uk.co.pelnonia.ftech_equipment.backpack.action;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;

/**
 * Context object containing everything needed for an arm action to execute.
 * Provides access to the backpack, arm state, and helper methods.
 */
public record ArmActionContext(
    BackpackArm arm,
    ItemStack backpack,
    Level level,
    LivingEntity entity,
    BackpackArmComponent armData,
    List<BackpackBuildInstructionComponent> buildInstructions
) {
    /**
     * Get the drill assigned to this arm.
     */
    public ItemStack getDrill() {
        return BackpackItem.getDrillForArm(backpack, arm);
    }
    
    /**
     * Check if the entity has line of sight to a position.
     */
    public boolean hasLineOfSight(Vec3 position) {
        return BackpackItem.lineOfSightToPos(position, entity);
    }
    
    /**
     * Check if the entity has line of sight to a block.
     */
    public boolean hasLineOfSight(BlockPos blockPos) {
        return BackpackItem.lineOfSightToBlock(blockPos, entity);
    }
    
    /**
     * Store an item in the backpack.
     */
    public int storeItem(ItemStack stack) {
        return BackpackItem.storeItemStack(stack, backpack);
    }
    
    /**
     * Retrieve an item from the backpack.
     */
    public ItemStack retrieveItem(ItemStack template) {
        return BackpackItem.retrieveItemStack(template, backpack);
    }
    
    /**
     * Check if the backpack has a specific upgrade.
     */
    public boolean hasUpgrade(Item upgradeItem) {
        return BackpackItem.hasUpgrade(backpack, upgradeItem);
    }
    
    /**
     * Get the maximum item capacity of the backpack.
     */
    public int getMaxCapacity() {
        return BackpackItem.getMaxCapacity(backpack);
    }
    
    /**
     * Get current item count in the backpack.
     */
    public int getCurrentItemCount() {
        return BackpackItem.getCurrentItemCount(backpack);
    }
    
    /**
     * Get the entity's block position.
     */
    public BlockPos getPlayerPos() {
        // The position is that of whatever LivingEntity carries the backpack, which need not be a
        // player.
        return entity.m_20183_();
    }
    
    /**
     * Check if item pickup is enabled on the backpack.
     */
    public boolean isItemPickupEnabled() {
        return BackpackItem.isItemPickupEnabled(backpack);
    }
    
    /**
     * Get the weapon equipped on this arm.
     */
    public ItemStack getWeapon() {
        return BackpackItem.getWeaponForArm(backpack, arm);
    }
    
    /**
     * Check if attack is enabled on the backpack.
     */
    public boolean isAttackEnabled() {
        return BackpackItem.isAttackEnabled(backpack);
    }
    
    /**
     * Check if locomotion is enabled on the backpack.
     */
    public boolean isLocomotionEnabled() {
        return BackpackItem.isLocomotionEnabled(backpack);
    }
    
    /**
     * Set the weapon equipped on this arm.
     */
    public void setWeapon(ItemStack weapon) {
        BackpackItem.setWeaponForArm(backpack, arm, weapon);
    }
    
    /**
     * Update this arm's data in the backpack.
     */
    public void setArmData(BackpackArmComponent newData) {
        // The record's armData field is final, so this context still holds the old data after the
        // call.
        BackpackItem.setArmData(arm, backpack, newData);
    }
    
    /**
     * Check if another arm is extended to this position.
     * 
     * @param pos The position to check
     * @return true if another arm's extended position is this block
     */
    public boolean isPositionTargetedByOtherArm(BlockPos pos) {
        // The arm that owns this context is skipped, so only the other arms can block the
        // position.
        for (BackpackArm otherArm : BackpackArm.values()) {
            if (otherArm == this.arm) continue;
            
            BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, backpack);
            // An idle arm targets nothing; its extendedPos is (0,0,0)
            if (otherArmData.isIdle()) continue;
            
            // Compare the block containing the other arm's extended position
            BlockPos targetBlockPos = BlockPos.m_274446_(otherArmData.extendedPos());
            // A distance of 0 means the same block.
            if (targetBlockPos.m_123333_(pos) == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Check if another arm is actively picking up this entity.
     */
    public boolean isEntityTargetedByOtherArm(int entityId) {
        for (BackpackArm otherArm : BackpackArm.values()) {
            if (otherArm == this.arm) continue;
            
            BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, backpack);
            // This reads the legacy getter, which gives -1 when no target is stored. Passing -1
            // therefore matches any other arm without a pickup target.
            if (otherArmData.pickupTargetEntityId() == entityId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Remove matching build instructions from the backpack's queue.
     * 
     * @param blockPos The position that was built
     * @param targetBlockState The block state that was placed
     */
    public void removeBuildInstruction(BlockPos blockPos, BlockState targetBlockState) {
        // The record's list is changed in place, so it must be mutable. Every entry matching both
        // position and state is removed, duplicates included.
        buildInstructions.removeIf(x -> 
            FTechEquipment.blockPosesEqual(x.blockPos(), blockPos) && 
            x.targetBlockState().equals(targetBlockState)
        );
    }
}
