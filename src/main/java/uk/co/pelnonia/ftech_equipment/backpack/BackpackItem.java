package uk.co.pelnonia.ftech_equipment.backpack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionContext;
import uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionRegistry;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackItemComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackTooltip;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.RangeUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.StorageUpgradeItem;

/**
 * The worn backpack. Everything it holds lives on the stack's tag under the FTechEquipment
 * NBT_KEY_* keys, and is read and written through the static methods here.
 */
public class BackpackItem extends Item {
    // Tag type id of a CompoundTag, for reading lists of compounds
    private static final int TAG_COMPOUND = 10;

    // Arm paths: where arms leave the backpack behind the wearer, how high they rise before
    // bending to the target, and how many drawn points per block of length
    private static final double ARM_MOUNT_BACK = 0.35;
    private static final double ARM_RISE = 1.0;
    private static final int ARM_PATH_POINTS_PER_BLOCK = 16;

    public BackpackItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Shows the stored items in the tooltip.
     */
    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return Optional.of(new BackpackTooltip(getReadonlyInventory(stack)));
    }

    /**
     * Runs every arm for one tick through the registered arm actions, on the server only. The
     * arms share one build-instruction list, which is written back after all arms ran.
     */
    public static void tick(ItemStack backpack, Level level, LivingEntity entity) {
        if (level.m_5776_()) {
            return;
        }

        List<BackpackBuildInstructionComponent> buildInstructions = getBuildInstructions(backpack);

        for (BackpackArm arm : BackpackArm.values()) {
            BackpackArmComponent newData = ArmActionRegistry.tickArm(new ArmActionContext(
                    arm, backpack, level, entity, getArmData(arm, backpack), buildInstructions));
            if (newData != null) {
                setArmData(arm, backpack, newData);
            }
        }

        setBuildInstructions(backpack, buildInstructions);
    }

    // Arms

    public static BackpackArmComponent getArmData(BackpackArm arm, ItemStack backpack) {
        CompoundTag tag = backpack.m_41784_();
        return tag.m_128441_(arm.nbtKey) ? BackpackArmComponent.fromNbt(tag.m_128469_(arm.nbtKey)) : BackpackArmComponent.getDefault();
    }

    public static void setArmData(BackpackArm arm, ItemStack backpack, BackpackArmComponent armData) {
        backpack.m_41784_().m_128365_(arm.nbtKey, armData.toNbt());
    }

    /**
     * The points to draw an arm along, in world coordinates: from its mount on the backpack
     * (behind the entity's eyes at this partial tick, nearer in the local player's first person)
     * along a curve that first rises and then bends to extendedPos, cut off at the fraction
     * progress of the way.
     */
    public static List<BackpackArmPath> getPartialArmPath(LivingEntity entity, BackpackArm arm, Vec3 extendedPos, float tickDelta, float progress) {
        double yaw = Math.toRadians(entity.m_146908_());
        Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        Vec3 back = new Vec3(Math.sin(yaw), 0, -Math.cos(yaw));
        Vec3 start = entity.m_20299_(tickDelta)
                .m_82549_(right.m_82490_(arm.mountRight))
                .m_82549_(back.m_82490_(ARM_MOUNT_BACK + FTechEquipment.PLATFORM.getFirstPersonBackOffset(entity)))
                .m_82520_(0, arm.mountUp, 0);
        Vec3 control = start.m_82520_(0, ARM_RISE, 0);

        int points = Math.max(2, (int) (start.m_82554_(extendedPos) * progress * ARM_PATH_POINTS_PER_BLOCK));
        List<BackpackArmPath> path = new ArrayList<>();
        Vec3 previous = start;
        for (int i = 1; i <= points; i++) {
            // A quadratic curve from start through control towards extendedPos
            double t = progress * i / points;
            Vec3 pos = start.m_82490_((1 - t) * (1 - t))
                    .m_82549_(control.m_82490_(2 * (1 - t) * t))
                    .m_82549_(extendedPos.m_82490_(t * t));
            path.add(new BackpackArmPath(pos, pos.m_82546_(previous)));
            previous = pos;
        }
        return path;
    }

    /**
     * True when no block lies between the entity's eyes and the position: the first block hit is
     * the one holding the position, or the hit lies within half a block of it, on the surface the
     * position lies in (a neighbouring block of the same wall). No face of another block comes
     * within half a block of a block's centre, so a check on a centre still needs that block hit.
     */
    public static boolean lineOfSightToPos(Vec3 pos, LivingEntity entity) {
        BlockHitResult hit = entity.m_9236_().m_45547_(new ClipContext(
                entity.m_146892_(),
                pos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        ));
        return hit.m_6662_() == HitResult.Type.MISS || FTechEquipment.blockPosesEqual(hit.m_82425_(), BlockPos.m_274446_(pos))
                || hit.m_82450_().m_82554_(pos) < 0.5;
    }

    public static boolean lineOfSightToBlock(BlockPos blockPos, LivingEntity entity) {
        return lineOfSightToPos(blockPos.m_252807_(), entity);
    }

    // Drill, weapon and upgrade slots

    public static BackpackDrillSlotsComponent getDrillSlots(ItemStack backpack) {
        return BackpackDrillSlotsComponent.fromNbt(backpack.m_41784_().m_128469_(FTechEquipment.NBT_KEY_DRILL_SLOTS));
    }

    public static ItemStack getDrillForArm(ItemStack backpack, BackpackArm arm) {
        return getDrillSlots(backpack).getDrillForArm(arm);
    }

    public static void setDrillForArm(ItemStack backpack, BackpackArm arm, ItemStack drill) {
        putSlot(backpack, FTechEquipment.NBT_KEY_DRILL_SLOTS, arm.nbtKey, drill);
    }

    public static boolean hasAnyDrills(ItemStack backpack) {
        return getDrillSlots(backpack).drills().values().stream().anyMatch(drill -> !drill.m_41619_());
    }

    public static BackpackWeaponSlotsComponent getWeaponSlots(ItemStack backpack) {
        return BackpackWeaponSlotsComponent.fromNbt(backpack.m_41784_().m_128469_(FTechEquipment.NBT_KEY_WEAPON_SLOTS));
    }

    public static ItemStack getWeaponForArm(ItemStack backpack, BackpackArm arm) {
        return getWeaponSlots(backpack).getWeaponForArm(arm);
    }

    public static void setWeaponForArm(ItemStack backpack, BackpackArm arm, ItemStack weapon) {
        putSlot(backpack, FTechEquipment.NBT_KEY_WEAPON_SLOTS, arm.nbtKey, weapon);
    }

    public static BackpackUpgradeSlotsComponent getUpgradeSlots(ItemStack backpack) {
        return BackpackUpgradeSlotsComponent.fromNbt(backpack.m_41784_().m_128469_(FTechEquipment.NBT_KEY_UPGRADE_SLOTS));
    }

    public static void setUpgradeSlot(ItemStack backpack, int index, ItemStack upgrade) {
        putSlot(backpack, FTechEquipment.NBT_KEY_UPGRADE_SLOTS, String.valueOf(index), upgrade);
    }

    public static boolean hasUpgrade(ItemStack backpack, Item upgradeItem) {
        return getUpgradeSlots(backpack).slots().stream().anyMatch(upgrade -> upgrade.m_150930_(upgradeItem));
    }

    /**
     * The largest capacity among the installed storage upgrades; 0 without one.
     */
    public static int getMaxCapacity(ItemStack backpack) {
        int capacity = 0;
        for (ItemStack upgrade : getUpgradeSlots(backpack).slots()) {
            if (upgrade.m_41720_() instanceof StorageUpgradeItem storageUpgrade) {
                capacity = Math.max(capacity, storageUpgrade.getCapacity());
            }
        }
        return capacity;
    }

    /**
     * The largest replicate extent: 1, plus the levels of the installed range upgrades.
     */
    public static int getMaxRange(ItemStack backpack) {
        int range = 1;
        for (ItemStack upgrade : getUpgradeSlots(backpack).slots()) {
            if (upgrade.m_41720_() instanceof RangeUpgradeItem rangeUpgrade) {
                range += rangeUpgrade.getLevel();
            }
        }
        return range;
    }

    private static void putSlot(ItemStack backpack, String slotsKey, String slotKey, ItemStack stack) {
        CompoundTag tag = backpack.m_41784_();
        CompoundTag slots = tag.m_128469_(slotsKey);
        slots.m_128365_(slotKey, stack.m_41739_(new CompoundTag()));
        tag.m_128365_(slotsKey, slots);
        markUpdated(backpack);
    }

    // Storage

    /**
     * Stores as much of the stack as the capacity allows, added to the stored entry of the same
     * item and tag, or as a new entry at the end. The stack itself is not changed; returns the
     * count that did not fit.
     */
    public static int storeItemStack(ItemStack stack, ItemStack backpack) {
        int toStore = Math.min(stack.m_41613_(), getMaxCapacity(backpack) - getCurrentItemCount(backpack));
        if (toStore <= 0) {
            return stack.m_41613_();
        }

        List<BackpackItemComponent> items = getReadonlyInventory(backpack);
        int index = indexOfMatching(items, stack);
        if (index >= 0) {
            items.set(index, new BackpackItemComponent(items.get(index).item(), items.get(index).count() + toStore));
        } else {
            ItemStack template = stack.m_41777_();
            template.m_41764_(1);
            items.add(new BackpackItemComponent(template, toStore));
        }
        setInventory(backpack, items);
        return stack.m_41613_() - toStore;
    }

    /**
     * Takes up to the template's count out of the stored entry of the same item and tag; an
     * entry that runs out is removed. Returns an empty stack when nothing matches.
     */
    public static ItemStack retrieveItemStack(ItemStack template, ItemStack backpack) {
        List<BackpackItemComponent> items = getReadonlyInventory(backpack);
        int index = indexOfMatching(items, template);
        if (index < 0) {
            return ItemStack.f_41583_;
        }

        BackpackItemComponent entry = items.get(index);
        int count = Math.min(template.m_41613_(), entry.count());
        if (count == entry.count()) {
            items.remove(index);
        } else {
            items.set(index, new BackpackItemComponent(entry.item(), entry.count() - count));
        }
        setInventory(backpack, items);

        ItemStack retrieved = entry.item().m_41777_();
        retrieved.m_41764_(count);
        return retrieved;
    }

    public static int getCurrentItemCount(ItemStack backpack) {
        return getReadonlyInventory(backpack).stream().mapToInt(BackpackItemComponent::count).sum();
    }

    /**
     * A copy of the stored entries in storage order; changing it does not change the backpack.
     */
    public static List<BackpackItemComponent> getReadonlyInventory(ItemStack backpack) {
        ListTag list = backpack.m_41784_().m_128437_(FTechEquipment.NBT_KEY_ITEMS, TAG_COMPOUND);
        List<BackpackItemComponent> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(BackpackItemComponent.fromNbt(list.m_128728_(i)));
        }
        return items;
    }

    /**
     * The same list for either value of ignoreChanged: the storage keeps no per-entry change
     * marks.
     */
    public static List<BackpackItemComponent> getReadonlyInventory(ItemStack backpack, boolean ignoreChanged) {
        return getReadonlyInventory(backpack);
    }

    private static int indexOfMatching(List<BackpackItemComponent> items, ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stored = items.get(i).item();
            if (stored.m_150930_(stack.m_41720_()) && Objects.equals(stored.m_41783_(), stack.m_41783_())) {
                return i;
            }
        }
        return -1;
    }

    private static void setInventory(ItemStack backpack, List<BackpackItemComponent> items) {
        ListTag list = new ListTag();
        for (BackpackItemComponent item : items) {
            list.add(item.toNbt());
        }
        backpack.m_41784_().m_128365_(FTechEquipment.NBT_KEY_ITEMS, list);
        markUpdated(backpack);
    }

    public static BackpackComponent getMetaComponent(ItemStack backpack) {
        return BackpackComponent.fromNbt(backpack.m_41784_().m_128469_(FTechEquipment.NBT_KEY_BACKPACK));
    }

    private static void markUpdated(ItemStack backpack) {
        backpack.m_41784_().m_128365_(FTechEquipment.NBT_KEY_BACKPACK, new BackpackComponent(System.currentTimeMillis()).toNbt());
    }

    // Build instructions

    /**
     * A new, changeable list of the queued instructions.
     */
    public static List<BackpackBuildInstructionComponent> getBuildInstructions(ItemStack backpack) {
        ListTag list = backpack.m_41784_().m_128437_(FTechEquipment.NBT_KEY_BUILD_INSTRUCTIONS, TAG_COMPOUND);
        List<BackpackBuildInstructionComponent> instructions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            instructions.add(BackpackBuildInstructionComponent.fromNbt(list.m_128728_(i)));
        }
        return instructions;
    }

    public static void addBuildInstructions(ItemStack backpack, List<BackpackBuildInstructionComponent> instructions) {
        List<BackpackBuildInstructionComponent> queued = getBuildInstructions(backpack);
        queued.addAll(instructions);
        setBuildInstructions(backpack, queued);
    }

    private static void setBuildInstructions(ItemStack backpack, List<BackpackBuildInstructionComponent> instructions) {
        ListTag list = new ListTag();
        for (BackpackBuildInstructionComponent instruction : instructions) {
            list.add(instruction.toNbt());
        }
        backpack.m_41784_().m_128365_(FTechEquipment.NBT_KEY_BUILD_INSTRUCTIONS, list);
    }

    public static BackpackBuildInstructionsReplicateParamsComponent getReplicateParams(ItemStack backpack) {
        return BackpackBuildInstructionsReplicateParamsComponent.fromNbt(
                backpack.m_41784_().m_128469_(FTechEquipment.NBT_KEY_BUILD_INSTRUCTIONS_REPLICATE));
    }

    /**
     * The params of the backpack the player wears; off and 0 when it wears none.
     */
    public static BackpackBuildInstructionsReplicateParamsComponent getReplicateParams(LivingEntity player) {
        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(player);
        return backpack == null
                ? new BackpackBuildInstructionsReplicateParamsComponent(false, 0, 0, 0, 0)
                : getReplicateParams(backpack);
    }

    public static void setReplicateParams(ItemStack backpack, BackpackBuildInstructionsReplicateParamsComponent params) {
        backpack.m_41784_().m_128365_(FTechEquipment.NBT_KEY_BUILD_INSTRUCTIONS_REPLICATE, params.toNbt());
        markUpdated(backpack);
    }

    /**
     * The positions of a replicate around blockPos (which is included): extendLeft and
     * extendRight blocks along the horizontal axis to the player's left and right as it faces,
     * by extendDown and extendUp blocks vertically.
     */
    public static List<BlockPos> getReplicateBlocks(BlockPos blockPos, LivingEntity player) {
        BackpackBuildInstructionsReplicateParamsComponent params = getReplicateParams(player);

        // The player's right, snapped to the nearer of the X and Z axes
        double yaw = Math.toRadians(player.m_146908_());
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        int stepX = Math.abs(rightX) >= Math.abs(rightZ) ? (int) Math.signum(rightX) : 0;
        int stepZ = stepX == 0 ? (int) Math.signum(rightZ) : 0;

        List<BlockPos> positions = new ArrayList<>();
        for (int side = -params.extendLeft(); side <= params.extendRight(); side++) {
            for (int up = -params.extendDown(); up <= params.extendUp(); up++) {
                positions.add(new BlockPos(
                        blockPos.m_123341_() + stepX * side,
                        blockPos.m_123342_() + up,
                        blockPos.m_123343_() + stepZ * side
                ));
            }
        }
        return positions;
    }

    // Toggles

    public static boolean isItemPickupEnabled(ItemStack backpack) {
        return backpack.m_41784_().m_128471_(FTechEquipment.NBT_KEY_ITEM_PICKUP_ENABLED);
    }

    public static void setItemPickupEnabled(ItemStack backpack, boolean enabled) {
        setFlag(backpack, FTechEquipment.NBT_KEY_ITEM_PICKUP_ENABLED, enabled);
    }

    public static boolean isAttackEnabled(ItemStack backpack) {
        return backpack.m_41784_().m_128471_(FTechEquipment.NBT_KEY_ATTACK_ENABLED);
    }

    public static void setAttackEnabled(ItemStack backpack, boolean enabled) {
        setFlag(backpack, FTechEquipment.NBT_KEY_ATTACK_ENABLED, enabled);
    }

    public static boolean isLocomotionEnabled(ItemStack backpack) {
        return backpack.m_41784_().m_128471_(FTechEquipment.NBT_KEY_LOCOMOTION_ENABLED);
    }

    public static void setLocomotionEnabled(ItemStack backpack, boolean enabled) {
        setFlag(backpack, FTechEquipment.NBT_KEY_LOCOMOTION_ENABLED, enabled);
    }

    private static void setFlag(ItemStack backpack, String key, boolean enabled) {
        backpack.m_41784_().m_128379_(key, enabled);
        markUpdated(backpack);
    }
}
