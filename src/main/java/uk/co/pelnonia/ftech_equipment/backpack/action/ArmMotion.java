package uk.co.pelnonia.ftech_equipment.backpack.action;

/**
 * How an arm running an action moves. ArmActionRegistry applies the motion each tick before the
 * action's own tick.
 */
public enum ArmMotion {
    /**
     * Direction 1 extends the arm (progress rises to 1), direction 0 retracts it (progress falls
     * to 0), and any other direction, such as locomotion's hold (2), keeps progress as it is.
     */
    EXTEND_RETRACT
}
