/*
 * Tests the backpack's item storage: capacity from the storage-upgrade tier, merging of stored
 * stacks by item and tag, retrieval, the shift-click path from the player inventory, and the
 * survival of slots and settings through a save and load of the stack. The backpackWith helper
 * loads the mod and fills upgrade slots in argument order, so each test starts from a fresh stack
 * that has exactly the upgrades passed. Every read and write goes through BackpackItem's static
 * methods on the stack itself. The last test shows that this state travels with the stack's
 * serialized tag.
 */
package uk.co.pelnonia.ftech_equipment.backpack;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackItemComponent;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;

class BackpackStorageTest {
    /**
     * Loads the mod first so the backpack holder is filled. With no arguments it returns a
     * backpack with no upgrades.
     */
    private static ItemStack backpackWith(Item... upgrades) {
        Host.loadMod();
        ItemStack backpack = new ItemStack(FTechEquipment.BACKPACK_ITEM.get());
        for (int i = 0; i < upgrades.length; i++) {
            // Slot i receives upgrades[i], so the argument order decides which upgrade sits in
            // which slot.
            BackpackItem.setUpgradeSlot(backpack, i, new ItemStack(upgrades[i]));
        }
        return backpack;
    }

    @Test
    void shiftClickFromPlayerInventoryStoresInBackpack() {
        Host host = new Host();
        // Creates and equips the backpack with a tier-1 storage upgrade, giving it room for the 64
        // items moved below.
        ItemStack backpack = host.wearBackpack(FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        Item stone = Host.STONE.m_5456_();
        // Slot 9 is the first inventory slot after the nine hotbar slots.
        host.player.m_150109_().m_6836_(9, new ItemStack(stone, 64));
        // The menu is opened through the keybinding and a tick rather than built directly, so the
        // key handler, the screen and the server-side menu are all covered.
        Host.press(FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING);
        host.tick();
        assertInstanceOf(BackpackInventoryScreen.class, Minecraft.m_91087_().f_91080_);
        BackpackInventoryMenu menu = assertInstanceOf(BackpackInventoryMenu.class, host.player.f_36096_);

        // The call on menu slot 0 reports 64. Afterwards inventory slot 9 is empty and the
        // backpack counts 64, so the whole stack went into storage in one move.
        assertEquals(64, menu.m_7648_(host.player, 0).m_41613_());
        assertTrue(host.player.m_150109_().m_8020_(9).m_41619_());
        assertEquals(64, BackpackItem.getCurrentItemCount(backpack));
        assertSame(stone, BackpackItem.getReadonlyInventory(backpack).get(0).item().m_41720_());
    }

    @Test
    void capacityComesFromTheStorageTier() {
        // Without a storage upgrade the capacity is 0. storeItemStack therefore stores nothing and
        // returns all 5 items as the remainder.
        assertEquals(0, BackpackItem.getMaxCapacity(backpackWith()));
        assertEquals(5, BackpackItem.storeItemStack(new ItemStack(Items.f_41959_, 5), backpackWith()));
        // Each storage tier doubles the capacity: 500, 1000, 2000.
        assertEquals(500, BackpackItem.getMaxCapacity(backpackWith(FTechEquipment.STORAGE_UPGRADE_1_ITEM.get())));
        assertEquals(1000, BackpackItem.getMaxCapacity(backpackWith(FTechEquipment.STORAGE_UPGRADE_2_ITEM.get())));
        assertEquals(2000, BackpackItem.getMaxCapacity(backpackWith(FTechEquipment.STORAGE_UPGRADE_3_ITEM.get())));
    }

    @Test
    void storeStacksByItemAndTagAndRetrieveTakesFromTheMatchingEntry() {
        ItemStack backpack = backpackWith(FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        ItemStack tagged = new ItemStack(Items.f_41959_, 1);
        // The "name" string makes this stack's tag differ from the plain stacks of the same item,
        // so it must get its own entry.
        tagged.m_41784_().m_128359_("name", "x");
        // A return of 0 means nothing was left over. The 10 and the 5 merge into one entry of 15.
        assertEquals(0, BackpackItem.storeItemStack(new ItemStack(Items.f_41959_, 10), backpack));
        assertEquals(0, BackpackItem.storeItemStack(new ItemStack(Items.f_41959_, 5), backpack));
        assertEquals(0, BackpackItem.storeItemStack(tagged, backpack));
        // After 10 + 5 + 1 = 16 stored, capacity 500 leaves room for 484, so 16 of the 500 come
        // back.
        assertEquals(16, BackpackItem.storeItemStack(new ItemStack(Items.f_42263_, 500), backpack));
        List<BackpackItemComponent> items = BackpackItem.getReadonlyInventory(backpack);
        // Entries keep the order they were first stored in: plain 15, tagged 1, then the new
        // item's 484.
        assertEquals(List.of(15, 1, 484), items.stream().map(BackpackItemComponent::count).toList());
        assertEquals("x", items.get(1).item().m_41783_().m_128461_("name"));
        assertEquals(500, BackpackItem.getCurrentItemCount(backpack));

        // Clearing the returned list leaves the backpack unchanged, because a fresh read still has
        // three entries. The list is a detached view.
        items.clear();
        assertEquals(3, BackpackItem.getReadonlyInventory(backpack).size());

        // The tooltip value checked here is 18 per stored entry: 3 entries × 18 = 54.
        assertEquals(3 * 18, Host.TOOLTIPS.create(backpack.m_41720_().m_142422_(backpack).get()).m_142069_(null));

        // The request has no tag, so the 4 come only from the untagged entry, taking it from 15 to
        // 11.
        assertEquals(4, BackpackItem.retrieveItemStack(new ItemStack(Items.f_41959_, 4), backpack).m_41613_());
        ItemStack taggedOut = tagged.m_41777_();
        taggedOut.m_41764_(64);
        // Asking for 64 of the tagged item returns only the 1 stored, with its tag kept. The
        // emptied entry is removed, which leaves [11, 484].
        ItemStack retrieved = BackpackItem.retrieveItemStack(taggedOut, backpack);
        assertEquals(1, retrieved.m_41613_());
        assertEquals("x", retrieved.m_41783_().m_128461_("name"));
        assertEquals(List.of(11, 484), BackpackItem.getReadonlyInventory(backpack).stream().map(BackpackItemComponent::count).toList());
        // Once the tagged entry is gone, the same request returns an empty stack. So does a
        // request for an item that was never stored.
        assertTrue(BackpackItem.retrieveItemStack(taggedOut, backpack).m_41619_());
        assertTrue(BackpackItem.retrieveItemStack(new ItemStack(Host.STONE.m_5456_()), backpack).m_41619_());
    }

    @Test
    void slotsAndSettingsSurviveSavingTheBackpackStack() {
        // Block operations go in slot 0 and tier-2 storage in slot 1, so the reloaded stack should
        // report capacity 1000.
        ItemStack backpack = backpackWith(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(), FTechEquipment.STORAGE_UPGRADE_2_ITEM.get());
        ItemStack drill = new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get());
        // The enchantment level and the value 7 set on the drill are both read back after loading,
        // so a drill held by an arm must keep its own stack data.
        EnchantmentHelper.enchant(drill, Enchantments.f_44984_, 2);
        drill.m_41721_(7);
        // Only arm index 3 gets the drill. Arm 0 is checked empty after loading to show nothing
        // spread to other arms.
        BackpackItem.setDrillForArm(backpack, BackpackArm.values()[3], drill);
        BackpackItem.setReplicateParams(backpack, new BackpackBuildInstructionsReplicateParamsComponent(true, 1, 2, 3, 4));
        BackpackItem.storeItemStack(new ItemStack(Items.f_41959_, 20), backpack);

        // Writes the stack to a new tag and builds a new stack from it, so every later check reads
        // only what survived that round trip.
        ItemStack loaded = ItemStack.m_41712_(backpack.m_41739_(new CompoundTag()));
        assertSame(FTechEquipment.BACKPACK_ITEM.get(), loaded.m_41720_());
        ItemStack loadedDrill = BackpackItem.getDrillForArm(loaded, BackpackArm.values()[3]);
        assertSame(FTechEquipment.ROBOTIC_DRILL_ITEM.get(), loadedDrill.m_41720_());
        assertEquals(7, loadedDrill.m_41773_());
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44984_, loadedDrill));
        assertTrue(BackpackItem.getDrillForArm(loaded, BackpackArm.values()[0]).m_41619_());
        assertTrue(BackpackItem.hasUpgrade(loaded, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get()));
        assertEquals(1000, BackpackItem.getMaxCapacity(loaded));
        // The replicate-params record is compared with equals over all five values.
        assertEquals(new BackpackBuildInstructionsReplicateParamsComponent(true, 1, 2, 3, 4), BackpackItem.getReplicateParams(loaded));
        assertEquals(20, BackpackItem.getCurrentItemCount(loaded));
    }
}
