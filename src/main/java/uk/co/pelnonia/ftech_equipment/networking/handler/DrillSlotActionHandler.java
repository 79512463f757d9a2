/*
 * Handles a click on one arm's drill slot for the backpack worn by a server player. It acts only
 * when that player's open menu is a BackpackInventoryMenu. The arm is found by ordinal, and its
 * stack is read from the backpack's BackpackDrillSlotsComponent alongside the menu's cursor stack.
 * A shift-click sends the drill to the player inventory; otherwise the drill is taken, swapped or
 * placed between the cursor and the slot. Only RoboticDrillItem stacks are ever written into a
 * slot from the cursor.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackDrillSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;

public class DrillSlotActionHandler {
    public static void handle(ServerPlayer player, int armOrdinal, boolean rightClick, boolean shiftHeld) {
        ItemStack backpackOnPlayer = FTechEquipment.getBackpackOnPlayer(player);
        if (backpackOnPlayer == null) return;
        if (!(player.f_36096_ instanceof BackpackInventoryMenu screenHandler)) return;
        // The ordinal is checked before indexing values(), so values such as -1 or values().length
        // return early instead of throwing.
        if (armOrdinal < 0 || armOrdinal >= BackpackArm.values().length) return;
        BackpackArm arm = BackpackArm.values()[armOrdinal];
        BackpackDrillSlotsComponent drillSlots = BackpackItem.getDrillSlots(backpackOnPlayer);
        ItemStack drillInSlot = drillSlots.getDrillForArm(arm);
        ItemStack cursorStack = screenHandler.m_142621_();
        if (shiftHeld) {
            // Shift-click moves the drill straight into the player's inventory
            if (drillInSlot != null && !drillInSlot.m_41619_()) {
                // The slot is cleared only when m_36054_ returns true for the copy; on false the
                // drill stays in the backpack.
                if (player.m_150109_().m_36054_(drillInSlot.m_41777_())) {
                    BackpackItem.setDrillForArm(backpackOnPlayer, arm, ItemStack.f_41583_);
                }
            }
            return;
        }

        if (drillInSlot != null && !drillInSlot.m_41619_()) {
            // A null cursor or one where m_41619_ is true takes the drill, and the slot is set to
            // ItemStack.f_41583_.
            if (cursorStack == null || cursorStack.m_41619_()) {
                screenHandler.m_142503_(drillInSlot.m_41777_());
                BackpackItem.setDrillForArm(backpackOnPlayer, arm, ItemStack.f_41583_);
            } else {
                // A non-drill cursor stack leaves both slot and cursor unchanged.
                if (!(cursorStack.m_41720_() instanceof RoboticDrillItem)) return;

                // The old drill is copied before the slot is overwritten, so the cursor receives
                // the previous contents.
                ItemStack oldDrill = drillInSlot.m_41777_();
                BackpackItem.setDrillForArm(backpackOnPlayer, arm, cursorStack.m_41777_());
                screenHandler.m_142503_(oldDrill);
            }
        } else {
            // With an empty slot, only a drill on the cursor is placed, and the cursor becomes
            // ItemStack.f_41583_.
            if (cursorStack != null && !cursorStack.m_41619_()) {
                if (!(cursorStack.m_41720_() instanceof RoboticDrillItem)) return;
                BackpackItem.setDrillForArm(backpackOnPlayer, arm, cursorStack.m_41777_());
                screenHandler.m_142503_(ItemStack.f_41583_);
            }
        }
    }
}
