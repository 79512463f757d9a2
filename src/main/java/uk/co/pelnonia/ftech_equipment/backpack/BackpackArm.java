package uk.co.pelnonia.ftech_equipment.backpack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;

/**
 * The eight arms of the backpack. Packets send an arm by its ordinal, so the order of the
 * constants must stay as it is.
 */
public enum BackpackArm {
    TOP_LEFT(FTechEquipment.NBT_KEY_ARM_TOP_LEFT, -0.2, -0.2),
    TOP_LEFT_UPPER(FTechEquipment.NBT_KEY_ARM_TOP_LEFT_UPPER, -0.15, -0.1),
    TOP_LEFT_LOWER(FTechEquipment.NBT_KEY_ARM_TOP_LEFT_LOWER, -0.25, -0.4),
    LEFT(FTechEquipment.NBT_KEY_ARM_LEFT, -0.3, -0.6),
    TOP_RIGHT(FTechEquipment.NBT_KEY_ARM_TOP_RIGHT, 0.2, -0.2),
    TOP_RIGHT_UPPER(FTechEquipment.NBT_KEY_ARM_TOP_RIGHT_UPPER, 0.15, -0.1),
    TOP_RIGHT_LOWER(FTechEquipment.NBT_KEY_ARM_TOP_RIGHT_LOWER, 0.25, -0.4),
    RIGHT(FTechEquipment.NBT_KEY_ARM_RIGHT, 0.3, -0.6);

    /**
     * Key of this arm's data on the backpack tag, and of its drill and weapon slots.
     */
    final String nbtKey;
    /**
     * Where the arm leaves the backpack: to the wearer's right (negative is left) and up from the
     * wearer's eyes (negative is down). From the top, the arms of a side are UPPER, TOP, LOWER
     * and the side arm, in the order the slot widgets show them.
     */
    final double mountRight;
    final double mountUp;

    BackpackArm(String nbtKey, double mountRight, double mountUp) {
        this.nbtKey = nbtKey;
        this.mountRight = mountRight;
        this.mountUp = mountUp;
    }

    public boolean isLeftSide() {
        return mountRight < 0;
    }
}
