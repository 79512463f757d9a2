/*
 * Server side of the locomotion toggle: writes the flag onto the player's worn backpack, and
 * ignores the packet when no backpack is worn or it lacks the locomotion upgrade.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;

public class LocomotionToggleHandler {
    public static void handle(ServerPlayer player, boolean enabled) {
        ItemStack backpackOnPlayer = FTechEquipment.getBackpackOnPlayer(player);
        if (backpackOnPlayer == null) return;
        if (!BackpackItem.hasUpgrade(backpackOnPlayer, FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get())) return;
        BackpackItem.setLocomotionEnabled(backpackOnPlayer, enabled);
    }
}
