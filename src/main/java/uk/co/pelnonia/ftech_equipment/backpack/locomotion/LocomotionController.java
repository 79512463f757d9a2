/*
 * Holds the tuning values for arm-based locomotion as public, non-final statics that any caller
 * can change at runtime. It also counts how many of the backpack's arms are currently grabbing.
 * countGrabbingArms reads each arm's component from the backpack and checks both the action id and
 * a flag stored in that arm's action-state tag.
 */
package uk.co.pelnonia.ftech_equipment.backpack.locomotion;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.action.LocomotionAction;

public class LocomotionController {
    // Configuration constants
    public static double UPWARD_FORCE = 0.025F;
    /**
     * The float literals are widened to double, so 0.05F becomes about 0.0500000007 rather than
     * exactly 0.05.
     */
    public static double MOVEMENT_SPEED = 0.05F;
    public static double JUMP_FORCE = 0.1F;
    public static double MAX_HORIZONTAL_SPEED = 0.5 * 1;
    public static double MAX_VERTICAL_SPEED = 0.4 * 1;

    /**
     * Evaluates to 6.0.
     */
    public static double GROUND_CLEARANCE_THRESHOLD = 1.5 * 4;

    public static int MIN_ARMS_FOR_LOCOMOTION = 2;

    /**
     * Evaluates to 12.0.
     */
    public static double GRAB_RANGE = 3.0 * 4;

    // Effect multipliers
    public static double ELYTRA_FORCE_MULTIPLIER = 0.7;
    public static double WATER_FORCE_MULTIPLIER = 1.2;
    public static double LAVA_FORCE_MULTIPLIER = 1.5;

    // Finger angles (degrees) for side and corner grabs
    public static float SIDE_GRAB_FINGER_ANGLE = -40f;
    public static float CORNER_GRAB_FINGER_ANGLE = -15f;

    public static void tick(ItemStack backpack, Level level, LivingEntity entity) { }

    /**
     * An arm counts only when its action type equals LocomotionAction.ID and its action state has
     * KEY_IS_GRABBING set to true. A null action type or a null state counts as not grabbing, so
     * the result runs from 0 to the number of BackpackArm values.
     */
    public static int countGrabbingArms(ItemStack backpack) {
        int count = 0;
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackArmComponent data = BackpackItem.getArmData(arm, backpack);
            if (data.actionType() != null && data.actionType().equals(LocomotionAction.ID)) {
                CompoundTag state = data.actionState();
                if (state != null && state.m_128471_(LocomotionAction.KEY_IS_GRABBING)) {
                    count++;
                }
            }
        }
        return count;
    }
}
