package uk.co.pelnonia.ftech_equipment.backpack.action;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;

/**
 * An action that extends to its target, swings, pauses at the end of the swing, then retracts.
 * The phase and the swing progress are kept in the arm's action state.
 */
public abstract class SwingAction extends SimpleExtendRetractAction {

    public static final String KEY_PHASE = "phase";
    public static final String KEY_SWING_PROGRESS = "swingProgress";

    public static final int PHASE_EXTENDING = 0;
    public static final int PHASE_SWINGING = 1;
    public static final int PHASE_PAUSING = 2;
    public static final int PHASE_RETRACTING = 3;

    /**
     * Swing progress added per tick; the swing completes when it reaches 1.
     */
    protected abstract float getSwingSpeed();

    /**
     * Called on the tick the swing completes, before the pause.
     */
    protected abstract void onSwingComplete(ArmActionContext ctx);

    @Nullable
    @Override
    public BackpackArmComponent tick(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();
        CompoundTag state = arm.actionState().m_6426_();
        int phase = state.m_128451_(KEY_PHASE);

        if (phase == PHASE_SWINGING) {
            float swingProgress = state.m_128457_(KEY_SWING_PROGRESS) + getSwingSpeed();
            if (swingProgress >= 1.0f) {
                onSwingComplete(ctx);
                // The pause starts with swing progress 1 and the arm set to retract
                state.m_128405_(KEY_PHASE, PHASE_PAUSING);
                state.m_128350_(KEY_SWING_PROGRESS, 1.0f);
                return arm.withDirection(0).withActionState(state);
            }
            state.m_128350_(KEY_SWING_PROGRESS, swingProgress);
            return arm.withActionState(state);
        }

        if (phase == PHASE_PAUSING) {
            // The swing progress runs back down at swing speed while the arm is held at full
            // reach; then the arm retracts.
            float pauseLeft = state.m_128457_(KEY_SWING_PROGRESS) - getSwingSpeed();
            if (pauseLeft <= 0.0f) {
                state.m_128405_(KEY_PHASE, PHASE_RETRACTING);
                state.m_128350_(KEY_SWING_PROGRESS, 0.0f);
                return arm.withActionState(state);
            }
            state.m_128350_(KEY_SWING_PROGRESS, pauseLeft);
            return arm.withProgress(1.0f).withActionState(state);
        }

        // Extending and retracting
        return super.tick(ctx);
    }

    /**
     * On arrival the swing starts.
     */
    @Nullable
    @Override
    protected BackpackArmComponent onArrived(ArmActionContext ctx) {
        CompoundTag state = ctx.armData().actionState().m_6426_();
        state.m_128405_(KEY_PHASE, PHASE_SWINGING);
        state.m_128350_(KEY_SWING_PROGRESS, 0.0f);
        return ctx.armData().withActionState(state);
    }
}
