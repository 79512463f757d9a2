/*
 * Opens the backpack inventory menu for a player on the server; a request from a player with no
 * backpack worn is dropped here as well.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;

public class OpenInventoryHandler {
    public static void handle(ServerPlayer player) {
        // The client shows the backpack_required message itself and only sends this with a backpack
        if (FTechEquipment.getBackpackOnPlayer(player) == null) return;
        // The title is a translation key, so each client shows it in its own language.
        player.m_5893_(new SimpleMenuProvider(
                (syncId, inventory, p) -> new BackpackInventoryMenu(syncId, inventory),
                Component.m_237115_("container.f_tech_equipment.backpack_inventory")
        ));
    }
}
