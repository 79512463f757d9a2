package uk.co.pelnonia.ftech_equipment.backpack.action;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;

/**
 * The registered arm actions, and the per-arm tick that starts and runs them.
 */
public final class ArmActionRegistry {

    /**
     * Progress an arm moves per tick, so a full extension or retraction takes 8 ticks.
     */
    public static final float ARM_SPEED = 0.125f;

    // Keyed by id, so registering an action again replaces it
    private static final Map<ResourceLocation, ArmAction> ACTIONS = new LinkedHashMap<>();

    private ArmActionRegistry() {
    }

    public static void register(ArmAction action) {
        ACTIONS.put(action.getId(), action);
    }

    /**
     * All actions, highest priority first. Equal priorities keep their registration order.
     */
    public static List<ArmAction> getActions() {
        List<ArmAction> actions = new ArrayList<>(ACTIONS.values());
        actions.sort(Comparator.comparingInt(ArmAction::getPriority).reversed());
        return actions;
    }

    @Nullable
    public static ArmAction get(@Nullable ResourceLocation id) {
        return ACTIONS.get(id);
    }

    /**
     * Runs one tick of the arm in ctx and returns its new data, or null when it is unchanged.
     * An idle arm takes the first task offered, asking actions highest priority first; the arm
     * then extends (direction 1) from progress 0 towards the task's target. A busy arm is moved by
     * its action's motion and then ticked by that action.
     */
    @Nullable
    public static BackpackArmComponent tickArm(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();

        if (arm.isIdle()) {
            for (ArmAction action : getActions()) {
                ArmTask task = action.findTask(ctx);
                if (task != null) {
                    return arm
                            .withActionType(action.getId())
                            .withExtendedPos(task.targetPos())
                            .withHolding(task.holdingStack())
                            .withActionState(task.actionState() != null ? task.actionState() : new CompoundTag())
                            .withDirection(1)
                            .withProgress(0.0f);
                }
            }
            return null;
        }

        ArmAction action = get(arm.actionType());
        // An arm whose action is not registered has nothing to run it, so it is freed
        if (action == null) {
            return arm.idle();
        }

        BackpackArmComponent moved = action.getMotion() == ArmMotion.EXTEND_RETRACT ? extendRetract(arm) : arm;
        BackpackArmComponent result = action.tick(new ArmActionContext(
                ctx.arm(), ctx.backpack(), ctx.level(), ctx.entity(), moved, ctx.buildInstructions()));

        if (result != null) {
            return result;
        }
        return moved != arm ? moved : null;
    }

    /**
     * Direction 1 raises progress towards 1, direction 0 lowers it towards 0, and any other
     * direction (locomotion's hold is 2) leaves it.
     */
    private static BackpackArmComponent extendRetract(BackpackArmComponent arm) {
        if (arm.direction() == 1 && arm.progress() < 1.0f) {
            return arm.withProgress(Math.min(1.0f, arm.progress() + ARM_SPEED));
        }
        if (arm.direction() == 0 && arm.progress() > 0.0f) {
            return arm.withProgress(Math.max(0.0f, arm.progress() - ARM_SPEED));
        }
        return arm;
    }
}
