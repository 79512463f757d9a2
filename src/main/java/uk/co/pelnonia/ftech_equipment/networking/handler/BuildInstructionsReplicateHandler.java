/*
 * Stores the replicate settings a client sends on the player's worn backpack: an on/off flag and
 * how far to extend left, right, up and down.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;

public class BuildInstructionsReplicateHandler {
    public static void handle(ServerPlayer player, boolean enabled, int extendLeft, int extendRight, int extendUp, int extendDown) {
        ItemStack backpackOnPlayer = FTechEquipment.getBackpackOnPlayer(player);
        if (backpackOnPlayer == null) return;
        // Every sender (U screen, toggle key, block-operations tab) needs the block-operations upgrade
        if (!BackpackItem.hasUpgrade(backpackOnPlayer, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get())) return;
        // All five fields are written as one new component, so a sender that changes one value
        // must still pass the others as they stand.
        BackpackItem.setReplicateParams(backpackOnPlayer, new BackpackBuildInstructionsReplicateParamsComponent(
                enabled, extendLeft, extendRight, extendUp, extendDown));
    }
}
