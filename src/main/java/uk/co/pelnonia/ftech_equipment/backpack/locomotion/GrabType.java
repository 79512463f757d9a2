package uk.co.pelnonia.ftech_equipment.backpack.locomotion;

/**
 * How an arm grips a surface: on a flat side, or on an edge or corner.
 */
public enum GrabType {
    SIDE,
    CORNER
}
