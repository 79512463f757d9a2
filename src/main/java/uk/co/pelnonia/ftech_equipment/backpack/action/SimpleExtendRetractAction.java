package uk.co.pelnonia.ftech_equipment.backpack.action;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;

/**
 * An action that reaches out to its target, works there, and pulls back. Progress is moved by
 * ArmActionRegistry before each tick; this picks the hook for where the arm now is. Every hook
 * returns the new arm data, or null to keep it.
 */
public abstract class SimpleExtendRetractAction implements ArmAction {

    @Nullable
    @Override
    public BackpackArmComponent tick(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();

        // Direction 1: extending until progress reaches 1, then arrived until a hook retracts
        if (arm.direction() == 1) {
            if (arm.progress() >= 1.0f) {
                return onArrived(ctx);
            }
            return onExtending(ctx);
        }

        // Direction 0: retracting until progress reaches 0
        if (arm.progress() <= 0.0f) {
            return onRetracted(ctx);
        }
        return onRetracting(ctx);
    }

    /**
     * Called each tick while extending. A non-null result replaces the arm data, for example to
     * follow a moving target or to cancel by retracting.
     */
    @Nullable
    protected abstract BackpackArmComponent onExtending(ArmActionContext ctx);

    /**
     * Called each tick while fully extended, until it returns retracting arm data.
     */
    @Nullable
    protected abstract BackpackArmComponent onArrived(ArmActionContext ctx);

    /**
     * Called each tick while retracting.
     */
    @Nullable
    protected BackpackArmComponent onRetracting(ArmActionContext ctx) {
        return null;
    }

    /**
     * Called once retracted; returns the arm data to end with, normally idle.
     */
    @Nullable
    protected abstract BackpackArmComponent onRetracted(ArmActionContext ctx);
}
