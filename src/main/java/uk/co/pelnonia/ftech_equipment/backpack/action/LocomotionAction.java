package uk.co.pelnonia.ftech_equipment.backpack.action;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackWeaponSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.GrabSurfaceDetector;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.GrabTarget;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.GrabType;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.LocomotionController;

/**
 * Locomotion arm action - arms reach out and grab nearby wall surfaces.
 *
 * Grab surface types supported:
 * - Side grab
 * - Corner grab
 */
public class LocomotionAction implements ArmAction {

    public static final ResourceLocation ID = new ResourceLocation("f_tech_equipment", "locomotion");

    /** State keys */
    public static final String KEY_IS_GRABBING = "isGrabbing";
    public static final String KEY_GRAB_BLOCK_X = "grabBlockX";
    public static final String KEY_GRAB_BLOCK_Y = "grabBlockY";
    public static final String KEY_GRAB_BLOCK_Z = "grabBlockZ";
    public static final String KEY_FINGER_ANGLE = "fingerAngle";
    public static final String KEY_HOLD_TICKS = "holdTicks";

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public ArmMotion getMotion() {
        return ArmMotion.EXTEND_RETRACT;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    @Nullable
    public ArmTask findTask(ArmActionContext ctx) {
        // Check if locomotion is enabled and has upgrade
        if (!ctx.hasUpgrade(FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get())) {
            return null;
        }
        if (!BackpackItem.isLocomotionEnabled(ctx.backpack())) {
            return null;
        }

        // Check if player needs to climb
        if (!needsLocomotion(ctx)) {
            return null;
        }

        if (shouldYieldArm(ctx)) {
            return null;
        }

        // Find nearest grab surface
        GrabTarget target = GrabSurfaceDetector.findGrabSurface(
            ctx.entity(), 
            ctx.arm(), 
            LocomotionController.GRAB_RANGE, 
            ctx.backpack()
        );
        // No grabbable surface within GRAB_RANGE means there is no task this tick.
        if (target == null) {
            return null;
        }

        // Check line of sight
        if (!ctx.hasLineOfSight(target.position())) {
            return null;
        }

        // Check if position is targeted by another arm
        if (ctx.isPositionTargetedByOtherArm(target.blockPos())) {
            // Two arms never target the same block.
            return null;
        }

        // Don't reach for targets that other already-extended locomotion arms are very close to
        if (isTargetTooCloseToOtherArms(ctx, target.position())) {
            return null;
        }

        // Create task with grab state
        CompoundTag state = new CompoundTag();
        state.m_128379_(KEY_IS_GRABBING, false);
        state.m_128405_(KEY_GRAB_BLOCK_X, target.blockPos().m_123341_());
        state.m_128405_(KEY_GRAB_BLOCK_Y, target.blockPos().m_123342_());
        state.m_128405_(KEY_GRAB_BLOCK_Z, target.blockPos().m_123343_());
        state.m_128350_(KEY_FINGER_ANGLE, target.type() == GrabType.CORNER 
            ? LocomotionController.CORNER_GRAB_FINGER_ANGLE 
            : LocomotionController.SIDE_GRAB_FINGER_ANGLE);
        // The hold count starts at 0 and only goes up after the arm switches to holding.
        state.m_128405_(KEY_HOLD_TICKS, 0);

        // Locomotion doesn't hold an item, so the task carries an empty stack
        return new ArmTask(target.position(), ItemStack.f_41583_, state);
    }

    @Override
    @Nullable
    public BackpackArmComponent tick(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();
        CompoundTag state = arm.actionState().m_6426_();

        // An arm that has retracted to within 0.01 returns to idle. This comes first, since a
        // released arm has dropped its grab block and would otherwise be released again each tick.
        if (arm.direction() == 0 && arm.progress() <= 0.01f) {
            return arm.idle();
        }

        // Verify we're still in locomotion mode
        if (!BackpackItem.isLocomotionEnabled(ctx.backpack())) {
            return startRelease(arm);
        }

        // Get current grab block position
        BlockPos grabBlock = new BlockPos(
            state.m_128451_(KEY_GRAB_BLOCK_X),
            state.m_128451_(KEY_GRAB_BLOCK_Y),
            state.m_128451_(KEY_GRAB_BLOCK_Z)
        );

        // Check if block is still solid
        BlockState blockState = ctx.level().m_8055_(grabBlock);
        // This runs every tick, in the extending phase too, so a grab block that is broken or
        // stops being grabbable mid-reach cancels the grab before the direction handling.
        if (blockState.m_60795_() || !GrabSurfaceDetector.isSolidGrabbable(blockState, ctx.level(), grabBlock)) {
            return startRelease(arm);
        }

        // Handle extending phase (reaching for wall)
        if (arm.direction() == 1) {
            // The 0.99 tolerance lets a float that stops just short of 1.0 still count as reaching
            // the wall. Progress is then set to exactly 1.0 for the hold phase.
            if (arm.progress() >= 0.99f) {
                // Reached wall - start grabbing (stay extended, switch to hold mode)
                state.m_128379_(KEY_IS_GRABBING, true);
                state.m_128405_(KEY_HOLD_TICKS, 0);
                
                // Play grab sound
                if (!ctx.level().f_46443_) {
                    Vec3 grabPos = arm.extendedPos();
                    ctx.level().m_6263_(
                        null,
                        grabPos.f_82479_, grabPos.f_82480_, grabPos.f_82481_,
                        blockState.m_60827_().m_56776_(),  // Block hit sound
                        SoundSource.PLAYERS,
                        0.1f, 1.0f
                    );
                }
                
                return arm
                    .withDirection(2) // hold
                    .withProgress(1.0f)
                    .withActionState(state);
            }
            return null; // Keep extending
        }

        // Handle holding phase
        boolean isGrabbing = state.m_128471_(KEY_IS_GRABBING);

        // This covers anything that is not a full hold. Any such state, such as still retracting,
        // is left unchanged for this tick.
        if (!isGrabbing || arm.direction() != 2 || arm.progress() < 0.99f) {
            // Not holding
            return null;
        }

        // Increment hold ticks
        int holdTicks = state.m_128451_(KEY_HOLD_TICKS) + 1;
        // The count is stored back into the state, so it only persists if the returned component
        // carries this state.
        state.m_128405_(KEY_HOLD_TICKS, holdTicks);

        // Release for other pending tasks only when at least 4 other arms are grabbing
        // and this is a tier 0 or tier 1 arm
        int otherGrabbingArms = countOtherGrabbingArms(ctx);
        int tier = getArmTier(ctx.arm());
        // The conditions are ordered cheapest first. The pending-task scan queries entities and
        // build instructions, so it runs only for tier 0/1 arms with at least four other arms
        // holding. That leaves those arms still supporting the entity after this one lets go.
        if (otherGrabbingArms >= 4 && 
            tier <= 1 &&
            otherActionsHavePendingTasks(ctx)) {
            return startRelease(arm);
        }

        // Check if still in range - release if too far
        double distance = ctx.entity().m_146892_().m_82554_(arm.extendedPos());
        // The 30% slack beyond GRAB_RANGE keeps a grip from dropping the moment the entity drifts
        // past the reach used to pick targets. For a range of 5, the grip holds until 6.5.
        boolean outOfRange = distance > LocomotionController.GRAB_RANGE * 1.3;
        
        if (outOfRange) {
            // Check if there's a better target nearby - if so, immediately switch!
            GrabTarget newTarget = GrabSurfaceDetector.findGrabSurface(
                ctx.entity(), ctx.arm(), LocomotionController.GRAB_RANGE, ctx.backpack()
            );
            
            // These are the same acceptance checks as in findTask, so a switched target obeys the
            // same line-of-sight, claim and spacing rules as a fresh one.
            if (newTarget != null && ctx.hasLineOfSight(newTarget.position()) &&
                !ctx.isPositionTargetedByOtherArm(newTarget.blockPos()) &&
                !isTargetTooCloseToOtherArms(ctx, newTarget.position())) {
                // Found a new target - immediately reset to extending it
                double transitionDistance = arm.extendedPos().m_82554_(newTarget.position());
                // Progress restarts part-way along, so a short hop to a nearby target finishes
                // faster than a full reach. For transitionDistance 0 it gives 0.5, and for one
                // full GRAB_RANGE it gives 0.2. The 0.1 floor applies once the hop is at least 4/3
                // of GRAB_RANGE.
                float newProgress = (float) Math.max(0.1,
                    0.5 - (transitionDistance / LocomotionController.GRAB_RANGE) * 0.3);
                
                CompoundTag newState = new CompoundTag();
                newState.m_128379_(KEY_IS_GRABBING, false);
                newState.m_128405_(KEY_GRAB_BLOCK_X, newTarget.blockPos().m_123341_());
                newState.m_128405_(KEY_GRAB_BLOCK_Y, newTarget.blockPos().m_123342_());
                newState.m_128405_(KEY_GRAB_BLOCK_Z, newTarget.blockPos().m_123343_());
                newState.m_128350_(KEY_FINGER_ANGLE, newTarget.type() == GrabType.CORNER 
                    ? LocomotionController.CORNER_GRAB_FINGER_ANGLE 
                    : LocomotionController.SIDE_GRAB_FINGER_ANGLE);
                newState.m_128405_(KEY_HOLD_TICKS, 0);
                
                return arm
                    .withExtendedPos(newTarget.position())
                    .withProgress(newProgress)
                    .withDirection(1) // EXTENDING
                    .withActionState(newState);
            }
            
            // No better target - release
            return startRelease(arm);
        }

        // Periodically check for closer targets; the interval depends on the arm tier
        int checkInterval;
        // The default branch covers tier 3 and any tier value outside 0-2.
        switch (tier) {
            case 0 -> checkInterval = 1;  // Tier 0: every tick
            case 1 -> checkInterval = 1;  // Tier 1: every tick
            case 2 -> checkInterval = 2;  // Tier 2: every 2 ticks
            default -> checkInterval = 2; // Tier 3: every 2 ticks
        }
        
        // Only look for a new position once the grip is far enough away, as a fraction of grab range
        double distanceThreshold;
        // Lower tiers re-target sooner. A tier 0 arm looks for a new spot once its grip is beyond
        // 5% of GRAB_RANGE, and a tier 3 arm waits until 75%.
        switch (tier) {
            case 0 -> distanceThreshold = 0.05; // Tier 0: 5% of grab range
            case 1 -> distanceThreshold = 0.25; // Tier 1: 25% of grab range
            case 2 -> distanceThreshold = 0.5;   // Tier 2: 50% of grab range
            default -> distanceThreshold = 0.75;  // Tier 3: 75% of grab range
        }
        
        // For tiers 0 and 1 the interval is 1, so the modulo always passes and the check runs
        // every held tick.
        if (holdTicks % checkInterval == 0 && holdTicks > 0) {
            // Only check if enough other arms are grabbing to spare this one
            if (otherGrabbingArms >= LocomotionController.MIN_ARMS_FOR_LOCOMOTION - 1 && 
                distance > LocomotionController.GRAB_RANGE * distanceThreshold) {
                // Look for a noticeably better target
                GrabTarget newTarget = GrabSurfaceDetector.findGrabSurface(
                    ctx.entity(), ctx.arm(), LocomotionController.GRAB_RANGE, ctx.backpack()
                );
                if (newTarget != null && ctx.hasLineOfSight(newTarget.position()) &&
                    !ctx.isPositionTargetedByOtherArm(newTarget.blockPos()) &&
                    !isTargetTooCloseToOtherArms(ctx, newTarget.position())) {
                    // Calculate new target distance
                    double newDistance = ctx.entity().m_146892_().m_82554_(newTarget.position());
                    // Only switch if new position is SIGNIFICANTLY closer (at least 15% better)
                    if (newDistance < distance * 0.85) {
                        // Calculate proportional progress based on transition distance
                        double transitionDistance = arm.extendedPos().m_82554_(newTarget.position());
                        // Same progress formula as the out-of-range switch. For example, a hop of
                        // half GRAB_RANGE gives 0.5 - 0.15 = 0.35.
                        float newProgress = (float) Math.max(0.1,
                            0.5 - (transitionDistance / LocomotionController.GRAB_RANGE) * 0.3);
                        
                        CompoundTag newState = new CompoundTag();
                        newState.m_128379_(KEY_IS_GRABBING, false);
                        newState.m_128405_(KEY_GRAB_BLOCK_X, newTarget.blockPos().m_123341_());
                        newState.m_128405_(KEY_GRAB_BLOCK_Y, newTarget.blockPos().m_123342_());
                        newState.m_128405_(KEY_GRAB_BLOCK_Z, newTarget.blockPos().m_123343_());
                        newState.m_128350_(KEY_FINGER_ANGLE, newTarget.type() == GrabType.CORNER 
                            ? LocomotionController.CORNER_GRAB_FINGER_ANGLE 
                            : LocomotionController.SIDE_GRAB_FINGER_ANGLE);
                        newState.m_128405_(KEY_HOLD_TICKS, 0);
                        
                        return arm
                            .withExtendedPos(newTarget.position())
                            .withProgress(newProgress)
                            .withDirection(1) // EXTENDING to new position
                            .withActionState(newState);
                    }
                }
            }
        }

        // Continue holding
        return arm.withActionState(state);
    }

    /**
     * Start releasing - retract the arm
     */
    private BackpackArmComponent startRelease(BackpackArmComponent arm) {
        // The new state holds only the grabbing flag. The grab block coordinates, finger angle and
        // hold count from the old state are dropped.
        CompoundTag newState = new CompoundTag();
        newState.m_128379_(KEY_IS_GRABBING, false);
        return arm
            .startRetracting()
            .withActionState(newState);
    }

    /**
     * Check if player needs locomotion assistance.
     * Currently always allowed.
     */
    private boolean needsLocomotion(ArmActionContext ctx) {
        return true;
    }

    /**
     * Check if this arm should yield to other actions.
     * Locomotion currently never yields here.
     */
    private boolean shouldYieldArm(ArmActionContext ctx) {
        return false;
    }

    /**
     * Check if other actions have pending tasks that need arms.
     * Used to determine if locomotion should release its arms.
     */
    private boolean otherActionsHavePendingTasks(ArmActionContext ctx) {
        // Check attack
        if (hasPendingAttackTargets(ctx)) {
            return true;
        }

        // Check if mining has pending break tasks
        if (hasPendingMiningTasks(ctx)) {
            return true;
        }

        // Check if placing has pending instructions
        if (hasPendingPlacingTasks(ctx)) {
            return true;
        }

        // Check if pickup has items to collect
        if (hasPendingPickupItems(ctx)) {
            return true;
        }

        return false;
    }

    /**
     * Check if attack action has enough targets to justify taking over arms from locomotion.
     * 
     * Yields when at least one valid hostile target is in range and twice the target count
     * exceeds the number of arms currently doing attack.
     */
    private boolean hasPendingAttackTargets(ArmActionContext ctx) {
        // Check if player has combat upgrade
        if (!ctx.hasUpgrade(FTechEquipment.COMBAT_UPGRADE_ITEM.get())) {
            return false;
        }
        
        // Check if attack is enabled
        if (!ctx.isAttackEnabled()) {
            return false;
        }
        
        // Count how many arms have valid weapons and are available for tasks
        int availableWeaponArms = 0;
        int armsDoingAttack = 0;
        
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackArmComponent armData = BackpackItem.getArmData(arm, ctx.backpack());
            
            // Count arms currently doing attack
            if (AttackAction.ID.equals(armData.actionType())) {
                // An attacking arm is counted once as busy and skipped, so it never also counts as
                // an available weapon arm.
                armsDoingAttack++;
                continue;
            }
            
            // Count non-attacking arms holding a valid weapon
            ItemStack weapon = BackpackItem.getWeaponForArm(ctx.backpack(), arm);
            // Null or empty weapon stacks, and items that fail the weapon check, do not make an
            // arm available.
            if (weapon != null && !weapon.m_41619_() && BackpackWeaponSlotsComponent.isValidWeapon(weapon)) {
                availableWeaponArms++;
            }
        }
        
        // No weapon-arms at all means we can't attack
        if (availableWeaponArms == 0) {
            return false;
        }
        
        // Count valid targets within range and line of sight
        double attackRange = 10.0;
        int validTargets = 0;
        
        Vec3 playerPos = ctx.entity().m_20182_();
        var nearbyMobs = ctx.level().m_6443_(
            Mob.class,
            new AABB(
                playerPos.f_82479_ - attackRange, playerPos.f_82480_ - attackRange, playerPos.f_82481_ - attackRange,
                playerPos.f_82479_ + attackRange, playerPos.f_82480_ + attackRange, playerPos.f_82481_ + attackRange
            ),
            mob -> mob.m_6084_() && !mob.m_20147_()
        );
        
        for (var mob : nearbyMobs) {
            // Only count hostile mobs
            if (!(mob instanceof Monster) &&
                !(mob instanceof EnderDragon) &&
                !(mob instanceof Phantom) &&
                !(mob instanceof Hoglin)) {
                continue;
            }
            
            // Check distance and line of sight
            Vec3 mobCenter = mob.m_20182_().m_82520_(0, mob.m_20206_() / 2, 0);
            if (mobCenter.m_82554_(playerPos) <= attackRange && ctx.hasLineOfSight(mobCenter)) {
                validTargets++;
            }
        }
        
        // The attack yields only while targets outnumber half the arms already attacking. One
        // target with two attacking arms gives 2 > 2, which is false, so there is no yield. Two
        // targets with three arms gives 4 > 3, so locomotion yields.
        return validTargets > 0 && validTargets * 2 > armsDoingAttack;
    }

    /**
     * Check if pickup action is enabled and has items to collect.
     */
    private boolean hasPendingPickupItems(ArmActionContext ctx) {
        // Check if player has item pickup upgrade
        if (!ctx.hasUpgrade(FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get())) {
            return false;
        }
        
        // Check if item pickup is enabled
        if (!ctx.isItemPickupEnabled()) {
            return false;
        }
        
        // Check if we have inventory space
        int emptyItems = ctx.getMaxCapacity() - ctx.getCurrentItemCount();
        // This also covers an inventory over capacity, where the difference is negative.
        if (emptyItems <= 0) {
            return false;
        }
        
        // Count arms currently doing pickup
        int armsDoingPickup = 0;
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackArmComponent armData = BackpackItem.getArmData(arm, ctx.backpack());
            if (PickupAction.ID.equals(armData.actionType())) {
                armsDoingPickup++;
            }
        }
        
        // Count valid item targets within pickup range (8 blocks) and LOS
        int validTargets = 0;
        var itemEntities = ctx.level().m_6443_(
            ItemEntity.class,
            ctx.entity().m_20191_().m_82400_(8.0),
            item -> item.m_6084_() && !item.m_32063_()
        );
        
        for (var itemEntity : itemEntities) {
            // Skip items too big for inventory
            if (itemEntity.m_32055_().m_41613_() > emptyItems) {
                continue;
            }
            // Check if item is reachable
            Vec3 itemPos = itemEntity.m_20182_().m_82520_(0, 0.25, 0);
            if (ctx.hasLineOfSight(itemPos)) {
                validTargets++;
            }
        }
        
        // Yield if more items than arms doing pickup
        return validTargets > armsDoingPickup;
    }

    /**
     * Check if mining action has tasks that need arms.
     */
    private boolean hasPendingMiningTasks(ArmActionContext ctx) {
        // Count arms with drills that could mine
        int availableDrillArms = 0;
        int armsDoingMining = 0;
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackArmComponent armData = BackpackItem.getArmData(arm, ctx.backpack());
            // Only arms not already mining are checked for a drill, so a mining arm is never
            // counted twice.
            if (MiningAction.ID.equals(armData.actionType())) {
                armsDoingMining++;
            } else {
                ItemStack drill = BackpackItem.getDrillForArm(ctx.backpack(), arm);
                if (drill != null && !drill.m_41619_() && drill.m_41720_() instanceof RoboticDrillItem) {
                    availableDrillArms++;
                }
            }
        }
        
        // Need at least one available drill arm
        if (availableDrillArms == 0) {
            return false;
        }
        
        int validTargets = 0;
        var instructions = ctx.buildInstructions();
        var playerPos = ctx.getPlayerPos();
        
        for (var instruction : instructions) {
            // Only count break instructions (air state means we need to break)
            if (!instruction.targetBlockState().m_60713_(Blocks.f_50454_)) {
                continue;
            }
            
            BlockPos pos = instruction.blockPos();
            // Mining has 10 block range
            if (pos.m_123333_(playerPos) > 10) {
                continue;
            }
            
            if (ctx.hasLineOfSight(pos)) {
                validTargets++;
            }
        }
        
        // Only yield if there are MORE tasks than doing arms!
        return validTargets > armsDoingMining;
    }

    /**
     * Check if placing action has tasks that need arms.
     */
    private boolean hasPendingPlacingTasks(ArmActionContext ctx) {
        // Count arms currently doing placing
        int armsDoingPlacing = 0;
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackArmComponent armData = BackpackItem.getArmData(arm, ctx.backpack());
            if (PlacingAction.ID.equals(armData.actionType())) {
                armsDoingPlacing++;
            }
        }
        
        int validTargets = 0;
        var instructions = ctx.buildInstructions();
        var playerPos = ctx.getPlayerPos();
        
        for (var instruction : instructions) {
            // Only count place instructions (non-air state means we need to place)
            if (instruction.targetBlockState().m_60713_(Blocks.f_50454_)) {
                continue;
            }
            
            BlockPos pos = instruction.blockPos();
            // Placing has 10 block range
            if (pos.m_123333_(playerPos) > 10) {
                continue;
            }
            
            if (ctx.hasLineOfSight(pos)) {
                // Check if we have the item in inventory
                Item blockItem = instruction.targetBlockState().m_60734_().m_5456_();
                boolean hasItem = false;
                // The inventory is scanned again for each in-range instruction, and the scan stops
                // at the first matching item.
                for (var invItem : BackpackItem.getReadonlyInventory(ctx.backpack(), true)) {
                    if (invItem.item().m_150930_(blockItem)) {
                        hasItem = true;
                        break;
                    }
                }
                if (hasItem) {
                    validTargets++;
                }
            }
        }
        
        // Only yield if there are MORE tasks than doing arms!
        return validTargets > armsDoingPlacing;
    }

    /**
     * Check if a target position is too close to targets that other extended locomotion arms are reaching for.
     * This prevents arms from clustering in the same area.
     */
    private boolean isTargetTooCloseToOtherArms(ArmActionContext ctx, Vec3 targetPos) {
        double minSpacing = 3.5; // Minimum distance between grab points
        
        for (BackpackArm otherArm : BackpackArm.values()) {
            if (otherArm == ctx.arm()) {
                continue;
            }
            
            BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, ctx.backpack());
            
            // Only check other arms that are also doing locomotion
            if (!ID.equals(otherArmData.actionType())) {
                continue;
            }
            
            // Check if that arm is extending/holding (not retracting or idle)
            if (otherArmData.direction() == 0) {
                continue;
            }
            
            // Get the target position that other arm is reaching for
            Vec3 otherTargetPos = otherArmData.extendedPos();
            // An arm with no extended position has nothing to compare against and cannot block
            // this target.
            if (otherTargetPos == null) {
                continue;
            }
            
            // Check distance between target positions
            double distance = targetPos.m_82554_(otherTargetPos);
            // The spacing is measured between target points, not between arm bases. Two grabs
            // closer than 3.5 blocks block each other.
            if (distance < minSpacing) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Count how many other locomotion arms are currently in grabbing state.
     * Used to determine if this arm can afford to release locomotion for other tasks.
     */
    private int countOtherGrabbingArms(ArmActionContext ctx) {
        int count = 0;
        for (BackpackArm otherArm : BackpackArm.values()) {
            if (otherArm == ctx.arm()) {
                continue;
            }
            BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, ctx.backpack());
            // Only arms that are both flagged as grabbing and in direction 2 count. Arms still
            // extending towards a wall are not yet supporting anything.
            if (ID.equals(otherArmData.actionType()) && 
                otherArmData.actionState().m_128471_(KEY_IS_GRABBING) &&
                otherArmData.direction() == 2) { // HOLDING
                count++;
            }
        }
        return count;
    }
    
    /**
     * Get the arm's tier (0-3) from its position.
     * Higher tiers use larger distance thresholds for relocation.
     */
    private int getArmTier(BackpackArm arm) {
        // This switch expression has no default, so adding a BackpackArm constant without a case
        // here will not compile.
        return switch (arm) {
            case TOP_LEFT, TOP_RIGHT -> 0;
            case TOP_LEFT_UPPER, TOP_RIGHT_UPPER -> 1;
            case TOP_LEFT_LOWER, TOP_RIGHT_LOWER -> 2;
            case LEFT, RIGHT -> 3;
        };
    }
}
