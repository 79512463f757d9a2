// Stand-in for the game's start: plays the host's part for the mod once and prints what the mod did.
package example;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionRegistry;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

public final class HostExample {
    public static void main(String[] args) {
        // Constructing the host loads the mod once and places both players in their levels, so the
        // registry, arm action and key mapping counts below are filled.
        Host host = new Host();
        System.out.println("Loaded: " + ArmActionRegistry.getActions().size() + " arm actions, "
                + Host.KEY_MAPPINGS.getKeyMappings().size() + " key mappings, backpack item "
                + BuiltInRegistries.f_257033_.getKey(FTechEquipment.BACKPACK_ITEM.get()));

        // The upgrades go into slots 0 and 1; the storage upgrade is what gives a nonzero
        // capacity, since getMaxCapacity returns 0 without one.
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Every one of the eight arms gets a drill.
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackItem.setDrillForArm(backpack, arm, new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get()));
        }
        host.player.setPos(0.5, 64, 0.5);
        host.clientPlayer.setPos(0.5, 64, 0.5);
        // Three stones along x at y 65 and z 3: the middle one is broken by hand, and the outer
        // two are its neighbours when the player's right snaps to the x axis.
        for (int x = -1; x <= 1; x++) {
            host.level.m_46597_(new BlockPos(x, 65, 3), Host.STONE.m_49966_());
        }

        // Replicate one block to each side, as the build-instructions screen sends it.
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(true, 1, 1, 0, 0);
        // breakBlock posts the break event before clearing the block, so handlers still see the
        // stone there.
        host.breakBlock(new BlockPos(0, 65, 3));
        System.out.println("Broke (0,65,3); queued instructions: " + BackpackItem.getBuildInstructions(backpack).size());
        // The same stack is worn on both sides, so the counts below read it directly.
        for (int i = 0; i < 80; i++) host.tick();
        System.out.println("After 80 ticks the arms mined; stone left: "
                + host.level.m_8055_(new BlockPos(-1, 65, 3)).m_60734_() + ", " + host.level.m_8055_(new BlockPos(1, 65, 3)).m_60734_()
                + "; stored " + BackpackItem.getCurrentItemCount(backpack) + " of " + BackpackItem.getMaxCapacity(backpack));

        // placeBlock sets the state first and then posts the place event, the reverse of
        // breakBlock.
        host.placeBlock(new BlockPos(0, 65, 3), Host.STONE.m_49966_());
        System.out.println("Placed (0,65,3); queued instructions: " + BackpackItem.getBuildInstructions(backpack).size());
        for (int i = 0; i < 80; i++) host.tick();
        System.out.println("After 80 ticks the arms placed: " + host.level.m_8055_(new BlockPos(-1, 65, 3)).m_60734_()
                + ", " + host.level.m_8055_(new BlockPos(1, 65, 3)).m_60734_() + "; stored " + BackpackItem.getCurrentItemCount(backpack));

        // An unbound mapping is bound to the next free F key, counting from F1, before the press.
        Host.press(FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING);
        host.tick();
        // The Host constructor set the current screen to null, so any screen named here was opened
        // by the press and the tick.
        System.out.println("B key opened: " + Minecraft.m_91087_().f_91080_.getClass().getSimpleName());
    }
}
