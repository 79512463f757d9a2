/*
 * Carries out an upgrade-slot click on the server, where the client sends only a slot index and
 * modifier flags. It needs a worn backpack, the backpack menu open and an index below SLOT_COUNT.
 * Then shift moves the installed upgrade into the player's inventory, a carried upgrade goes into
 * the slot and swaps with any upgrade already there, and an empty hand takes the upgrade out.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackUpgradeSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.BackpackUpgradeItem;

public class UpgradeSlotActionHandler {
    public static void handle(ServerPlayer player, int slotIndex, boolean rightClick, boolean shiftHeld) {
        ItemStack backpackOnPlayer = FTechEquipment.getBackpackOnPlayer(player);
        if (backpackOnPlayer == null) return;
        if (!(player.f_36096_ instanceof BackpackInventoryMenu screenHandler)) return;
        if (slotIndex < 0 || slotIndex >= BackpackUpgradeSlotsComponent.SLOT_COUNT) return;
        BackpackUpgradeSlotsComponent upgradeSlots = BackpackItem.getUpgradeSlots(backpackOnPlayer);
        ItemStack upgradeInSlot = upgradeSlots.getSlot(slotIndex);
        ItemStack cursorStack = screenHandler.m_142621_();
        boolean slotFilled = upgradeInSlot != null && !upgradeInSlot.m_41619_();
        if (shiftHeld) {
            // Shift-click moves the upgrade straight into the player's inventory
            if (slotFilled) {
                // The slot is cleared only when add reports that the inventory took the copy, so
                // with a full inventory the upgrade stays installed.
                if (player.m_150109_().m_36054_(upgradeInSlot.m_41777_())) {
                    BackpackItem.setUpgradeSlot(backpackOnPlayer, slotIndex, ItemStack.f_41583_);
                }
            }
            return;
        }

        if (cursorStack != null && !cursorStack.m_41619_()) {
            if (!(cursorStack.m_41720_() instanceof BackpackUpgradeItem upgradeItem)) return;

            // A one-only upgrade may not go in beside a copy in another slot; the refusal sets
            // state 2, which the screen runs down while it shakes the carried stack red
            if (!upgradeItem.allowsMultiple()) {
                for (int i = 0; i < BackpackUpgradeSlotsComponent.SLOT_COUNT; i++) {
                    ItemStack existing = upgradeSlots.getSlot(i);
                    // The target slot itself is skipped, so swapping one copy of an upgrade for
                    // another copy in the same slot is still allowed.
                    if (i != slotIndex && !existing.m_41619_() && existing.m_41720_() == cursorStack.m_41720_()) {
                        screenHandler.setUpgradeAlreadyInstalledAnimationState(2);
                        return;
                    }
                }
            }

            // The slot gets a copy first, then the hand gets the previous upgrade, so a filled
            // slot swaps instead of losing its stack.
            BackpackItem.setUpgradeSlot(backpackOnPlayer, slotIndex, cursorStack.m_41777_());
            screenHandler.m_142503_(slotFilled ? upgradeInSlot.m_41777_() : ItemStack.f_41583_);
        } else if (slotFilled) {
            screenHandler.m_142503_(upgradeInSlot.m_41777_());
            BackpackItem.setUpgradeSlot(backpackOnPlayer, slotIndex, ItemStack.f_41583_);
        }
    }
}
