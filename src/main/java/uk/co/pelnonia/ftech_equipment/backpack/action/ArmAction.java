package uk.co.pelnonia.ftech_equipment.backpack.action;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;

/**
 * Something an arm can do. Idle arms ask the registered actions, highest priority first, for a
 * task; a busy arm is ticked by the action whose id is its action type.
 */
public interface ArmAction {

    /**
     * Stored as the arm's action type while the arm runs this action.
     */
    ResourceLocation getId();

    /**
     * Higher priorities are asked for a task first.
     */
    int getPriority();

    default ArmMotion getMotion() {
        return ArmMotion.EXTEND_RETRACT;
    }

    /**
     * Returns a task for the idle arm in ctx, or null when there is nothing to do.
     */
    @Nullable
    ArmTask findTask(ArmActionContext ctx);

    /**
     * Runs one tick of a busy arm. The arm data in ctx has already been moved by the action's
     * motion; returns the new arm data, or null to keep it.
     */
    @Nullable
    BackpackArmComponent tick(ArmActionContext ctx);
}
