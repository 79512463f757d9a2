package uk.co.pelnonia.ftech_equipment.networking.handler;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackItemComponent;

public class InventoryActionHandler {
    /**
     * inventory is true for clicks on the storage list, slot is the clicked row's index in the
     * read-only inventory (-1 for the area below the rows) and rightClick is true for a right click.
     */
    public static void handle(ServerPlayer player, boolean inventory, int slot, boolean rightClick, boolean shiftHeld) {
        ItemStack backpackOnPlayer = FTechEquipment.getBackpackOnPlayer(player);
        if (backpackOnPlayer == null) return;
        if (!(player.f_36096_ instanceof BackpackInventoryMenu screenHandler)) return;
        if (!inventory) return;
        ItemStack cursorStack = screenHandler.m_142621_();

        if (cursorStack != null && !cursorStack.m_41619_()) {
            // A held stack goes into storage wherever the list is clicked; right click puts in one
            ItemStack toStore = cursorStack.m_41777_();
            if (rightClick) toStore.m_41764_(1);
            int stored = toStore.m_41613_() - BackpackItem.storeItemStack(toStore, backpackOnPlayer);
            ItemStack remaining = cursorStack.m_41777_();
            remaining.m_41764_(cursorStack.m_41613_() - stored);
            screenHandler.m_142503_(remaining.m_41619_() ? ItemStack.f_41583_ : remaining);
            return;
        }

        List<BackpackItemComponent> readonlyInventory = BackpackItem.getReadonlyInventory(backpackOnPlayer, false);
        if (slot < 0 || slot >= readonlyInventory.size()) return;
        BackpackItemComponent entry = readonlyInventory.get(slot);
        // Left click takes up to a full stack, right click half of that
        int amount = Math.min(entry.count(), entry.item().m_41741_());
        if (rightClick) amount = (amount + 1) / 2;
        if (amount <= 0) return;

        ItemStack template = entry.item().m_41777_();
        template.m_41764_(amount);
        ItemStack taken = BackpackItem.retrieveItemStack(template, backpackOnPlayer);
        if (taken.m_41619_()) return;

        if (shiftHeld) {
            // Shift-click moves the stack straight into the player's inventory; what doesn't fit
            // goes back into storage
            player.m_150109_().m_36054_(taken);
            if (!taken.m_41619_()) {
                BackpackItem.storeItemStack(taken, backpackOnPlayer);
            }
        } else {
            screenHandler.m_142503_(taken);
        }
    }
}
