/*
 * Carries out a click on an arm's weapon slot on the server, with the arm sent as its enum
 * ordinal. Once a worn backpack, the open backpack menu and an in-range ordinal are checked, shift
 * moves the weapon into the player's inventory and an empty hand takes the weapon. A carried stack
 * that isValidWeapon accepts goes onto the arm, swapping with any weapon already there.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackWeaponSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;

public class WeaponSlotActionHandler {
    public static void handle(ServerPlayer player, int armOrdinal, boolean rightClick, boolean shiftHeld) {
        ItemStack backpackOnPlayer = FTechEquipment.getBackpackOnPlayer(player);
        if (backpackOnPlayer == null) return;
        if (!(player.f_36096_ instanceof BackpackInventoryMenu screenHandler)) return;
        // Checked before values()[armOrdinal], so a bad ordinal from the client returns instead of
        // throwing.
        if (armOrdinal < 0 || armOrdinal >= BackpackArm.values().length) return;
        BackpackArm arm = BackpackArm.values()[armOrdinal];
        BackpackWeaponSlotsComponent weaponSlots = BackpackItem.getWeaponSlots(backpackOnPlayer);
        ItemStack weaponInSlot = weaponSlots.getWeaponForArm(arm);
        ItemStack cursorStack = screenHandler.m_142621_();
        if (shiftHeld) {
            // Shift-click moves the weapon straight into the player's inventory
            if (weaponInSlot != null && !weaponInSlot.m_41619_()) {
                // The slot is cleared only when the inventory accepted the copy, so with a full
                // inventory the weapon stays on the arm.
                if (player.m_150109_().m_36054_(weaponInSlot.m_41777_())) {
                    BackpackItem.setWeaponForArm(backpackOnPlayer, arm, ItemStack.f_41583_);
                }
            }
            return;
        }

        if (weaponInSlot != null && !weaponInSlot.m_41619_()) {
            if (cursorStack == null || cursorStack.m_41619_()) {
                screenHandler.m_142503_(weaponInSlot.m_41777_());
                BackpackItem.setWeaponForArm(backpackOnPlayer, arm, ItemStack.f_41583_);
            } else {
                // A carried item that is not a valid weapon leaves both the slot and the hand as
                // they were.
                if (!BackpackWeaponSlotsComponent.isValidWeapon(cursorStack)) return;

                // The old weapon is copied before the slot is overwritten, and that copy becomes
                // the carried stack.
                ItemStack oldWeapon = weaponInSlot.m_41777_();
                BackpackItem.setWeaponForArm(backpackOnPlayer, arm, cursorStack.m_41777_());
                screenHandler.m_142503_(oldWeapon);
            }
        } else {
            if (cursorStack != null && !cursorStack.m_41619_()) {
                if (!BackpackWeaponSlotsComponent.isValidWeapon(cursorStack)) return;
                BackpackItem.setWeaponForArm(backpackOnPlayer, arm, cursorStack.m_41777_());
                screenHandler.m_142503_(ItemStack.f_41583_);
            }
        }
    }
}
