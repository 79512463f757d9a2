/*
 * Drives the backpack's client-to-server packets end to end. Each test wears a backpack through
 * Host, calls a FTechEquipmentNetworking send method, and then checks the backpack ItemStack's
 * stored data and the open menu's stacks. The asserts come straight after each send, so each send
 * must have taken effect by the time it returns. SWORD is static and shared by all tests, while
 * JUnit gives each test method its own instance and so its own Host. A refusal is checked by
 * asserting that nothing changed: no menu opens, the cursor keeps its stack, and flags and
 * parameters keep their earlier values.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

import example.Host;
import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

class HandlersTest {
    /**
     * Built in a static initialiser, so the sword is registered once for the class, before any
     * test instance or its Host exists.
     */
    private static final Item SWORD = registerSword();
    private final Host host = new Host();

    private static Item registerSword() {
        // Loads the mod before anything is added to BuiltInRegistries, since this runs ahead of
        // every Host the tests create.
        Host.loadMod();
        Tier tier = new Tier() {
            public int m_6609_() { return 250; }
            public float m_6624_() { return 6; }
            public float m_6631_() { return 2; }
            public int m_6604_() { return 2; }
            public int m_6601_() { return 14; }
            public Ingredient m_6282_() { return null; }
        };
        // The returned value is the registered SwordItem itself, which
        // weaponSlotsTakeValidWeaponsOnly uses as the accepted weapon.
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("test", "handlers_sword"),
                new SwordItem(tier, 3, -2.4f, new Item.Properties()));
    }

    /** Wears a backpack with the upgrades and opens its menu through the open-inventory packet. */
    private BackpackInventoryMenu openMenu(ItemStack[] backpackOut, Item... upgrades) {
        // backpackOut is a one-element array used as an out parameter, so a caller gets both the
        // worn backpack stack and the menu; it needs a length of at least 1.
        backpackOut[0] = host.wearBackpack(upgrades);
        FTechEquipmentNetworking.sendOpenInventory();
        // If the server refused the open, this field is null and the cast passes the null through,
        // so callers get null rather than an exception.
        return (BackpackInventoryMenu) host.player.f_36096_;
    }

    private void takeOff() {
        // get() throws NoSuchElementException when the player has no curios inventory.
        CuriosApi.getCuriosInventory(host.player).resolve().get().setEquippedCurio("back", 0, ItemStack.f_41583_);
    }

    // Job 4 (the B key is driven in ClientScreensTest)
    @Test
    void openRefusedWithoutBackpackAndMenuValidOnlyWhileWorn() {
        // The server refuses a packet sent without a backpack
        FTechEquipmentNetworking.sendOpenInventory();
        // Nothing was open before the send, so a null here shows the refused packet opened
        // nothing.
        assertNull(host.player.f_36096_);
        BackpackInventoryMenu menu = openMenu(new ItemStack[1]);
        assertTrue(menu.m_6875_(host.player));
        // The same menu object stays in hand after removal, and m_6875_ must now give false
        // because nothing is worn.
        takeOff();
        assertFalse(menu.m_6875_(host.player));
    }

    // Job 5: the clicks as BackpackInventoryListWidget sends them (row index, or -1 below the rows)
    @Test
    void inventoryActionsTakeAndStore() {
        ItemStack[] backpack = new ItemStack[1];
        BackpackInventoryMenu menu = openMenu(backpack, FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Puts 100 of one item into storage; the steps below trace that count through each take
        // and store.
        BackpackItem.storeItemStack(new ItemStack(Items.f_41959_, 100), backpack[0]);

        // Left click on row 0 takes one full stack: the cursor holds 64 and storage keeps 100 - 64
        // = 36.
        FTechEquipmentNetworking.sendInventoryAction(true, 0, false, false);
        assertEquals(64, menu.m_142621_().m_41613_());
        assertEquals(36, BackpackItem.getCurrentItemCount(backpack[0]));
        // Right click below the rows stores a single item: the cursor drops to 63 and storage
        // rises to 37.
        FTechEquipmentNetworking.sendInventoryAction(true, -1, true, false);
        assertEquals(63, menu.m_142621_().m_41613_(), "right click puts in one");
        // Left click below the rows stores the whole cursor: 37 + 63 = 100, and the cursor is
        // empty.
        FTechEquipmentNetworking.sendInventoryAction(true, -1, false, false);
        assertTrue(menu.m_142621_().m_41619_());
        assertEquals(100, BackpackItem.getCurrentItemCount(backpack[0]));

        // Takes half of a 64 stack, not half of the 100 stored: 32 taken, 68 left in storage.
        FTechEquipmentNetworking.sendInventoryAction(true, 0, true, false);
        assertEquals(32, menu.m_142621_().m_41613_(), "right click takes half a stack");
        // Empties the cursor directly, with no packet, so those 32 are not put back and storage
        // stays at 68.
        menu.m_142503_(ItemStack.f_41583_);

        // Shift sends one stack to the player's inventory instead of the cursor: slot 0 gets 64
        // and storage drops from 68 to 4.
        FTechEquipmentNetworking.sendInventoryAction(true, 0, false, true);
        assertEquals(64, host.player.m_150109_().m_8020_(0).m_41613_(), "shift goes to the inventory");
        assertEquals(4, BackpackItem.getCurrentItemCount(backpack[0]));
        assertTrue(menu.m_142621_().m_41619_());

        // Storage full: the cursor keeps the leftover
        BackpackItem.storeItemStack(new ItemStack(Items.f_42263_, 490), backpack[0]);
        menu.m_142503_(new ItemStack(Items.f_41959_, 64));
        // Storage holds 4 + 490 = 494, so only 6 of the 64 fit before the total reaches 500, and
        // 64 - 6 = 58 stay on the cursor as the same item.
        FTechEquipmentNetworking.sendInventoryAction(true, 1, false, false);
        assertEquals(500, BackpackItem.getCurrentItemCount(backpack[0]));
        assertEquals(58, menu.m_142621_().m_41613_());
        assertSame(Items.f_41959_, menu.m_142621_().m_41720_());
    }

    @Test
    void inventoryActionShiftIntoFullInventoryKeepsStorageAndRefusedWithoutBackpack() {
        ItemStack[] backpack = new ItemStack[1];
        BackpackInventoryMenu menu = openMenu(backpack, FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        BackpackItem.storeItemStack(new ItemStack(Items.f_41959_, 10), backpack[0]);
        // Fills 36 slots with full stacks of another item, so the shift move has nowhere to go.
        for (int i = 0; i < 36; i++) {
            host.player.m_150109_().m_6836_(i, new ItemStack(Items.f_42263_, 64));
        }
        FTechEquipmentNetworking.sendInventoryAction(true, 0, false, true);
        // The refused move leaves the count at 10 and a single stored entry, so nothing was split
        // off or duplicated.
        assertEquals(10, BackpackItem.getCurrentItemCount(backpack[0]));
        assertEquals(1, BackpackItem.getReadonlyInventory(backpack[0]).size());

        takeOff();
        // The still-open menu is clicked after removal. The handler must refuse, so the cursor
        // stays empty and the removed stack still counts 10.
        FTechEquipmentNetworking.sendInventoryAction(true, 0, false, false);
        assertTrue(menu.m_142621_().m_41619_());
        assertEquals(10, BackpackItem.getCurrentItemCount(backpack[0]));
    }

    // Job 6 (installing, removing and the refused second copy are clicked in ClientScreensTest)
    @Test
    void upgradeSlotRefusesNonUpgrade() {
        ItemStack[] backpack = new ItemStack[1];
        // No upgrades are fitted, so every upgrade slot starts empty.
        BackpackInventoryMenu menu = openMenu(backpack);

        menu.m_142503_(new ItemStack(Items.f_41959_));
        // Slot 2 is clicked while a plain item is on the cursor; the slot stays empty and the item
        // stays on the cursor.
        FTechEquipmentNetworking.sendUpgradeSlotAction(2, false, false);
        assertTrue(BackpackItem.getUpgradeSlots(backpack[0]).getSlot(2).m_41619_());
        assertSame(Items.f_41959_, menu.m_142621_().m_41720_());
    }

    // Job 8 (a drill into an empty slot and a non-drill onto a drill are clicked in ClientScreensTest)
    @Test
    void drillSlotRefusesNonDrillInEmptySlotAndSwaps() {
        ItemStack[] backpack = new ItemStack[1];
        BackpackInventoryMenu menu = openMenu(backpack);
        ItemStack drill = new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get());
        // Arm 0 holds a drill, while arm 1 stays empty for the refusal check that follows.
        BackpackItem.setDrillForArm(backpack[0], BackpackArm.values()[0], drill);

        menu.m_142503_(new ItemStack(Items.f_41959_));
        // Drill slot 1 is checked against BackpackArm.values()[1]; a non-drill clicked onto that
        // empty slot is refused.
        FTechEquipmentNetworking.sendDrillSlotAction(1, false, false);
        assertTrue(BackpackItem.getDrillForArm(backpack[0], BackpackArm.values()[1]).m_41619_());
        assertSame(Items.f_41959_, menu.m_142621_().m_41720_());

        ItemStack worn = drill.m_41777_();
        // A copy with 7 set through m_41721_ tells the two drills apart after the swap.
        worn.m_41721_(7);
        menu.m_142503_(worn);
        FTechEquipmentNetworking.sendDrillSlotAction(0, false, false);
        // Slot 0 now holds the copy with 7 and the cursor holds the original drill with 0, so the
        // stacks were swapped, not merged.
        assertEquals(7, BackpackItem.getDrillForArm(backpack[0], BackpackArm.values()[0]).m_41773_());
        assertEquals(0, menu.m_142621_().m_41773_());
        assertSame(drill.m_41720_(), menu.m_142621_().m_41720_());
    }

    // Job 14
    @Test
    void weaponSlotsTakeValidWeaponsOnly() {
        ItemStack[] backpack = new ItemStack[1];
        BackpackInventoryMenu menu = openMenu(backpack, FTechEquipment.COMBAT_UPGRADE_ITEM.get());
        menu.m_142503_(new ItemStack(SWORD));
        // Weapon slot index i is checked against BackpackArm.values()[i]; the sword fills slot 2
        // and leaves the cursor empty.
        FTechEquipmentNetworking.sendWeaponSlotAction(2, false, false);
        assertSame(SWORD, BackpackItem.getWeaponForArm(backpack[0], BackpackArm.values()[2]).m_41720_());
        assertTrue(menu.m_142621_().m_41619_());

        menu.m_142503_(new ItemStack(Items.f_41959_));
        // A plain item clicked onto slot 3 is refused and stays on the cursor.
        FTechEquipmentNetworking.sendWeaponSlotAction(3, false, false);
        assertTrue(BackpackItem.getWeaponForArm(backpack[0], BackpackArm.values()[3]).m_41619_());
        assertSame(Items.f_41959_, menu.m_142621_().m_41720_());
    }

    // Jobs 14, 15, 16: the toggle keys send the flipped flag
    @Test
    void toggleKeysSetFlagsWithUpgrades() {
        ItemStack backpack = host.wearBackpack(FTechEquipment.COMBAT_UPGRADE_ITEM.get(),
                FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get(), FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get());
        // The flags start off, so the first round expects each one to be turned on and the second
        // round expects each one to be turned back off.
        for (boolean expected : new boolean[] {true, false}) {
            Host.press(FTechEquipmentKeybindings.BACKPACK_ATTACK_TOGGLE_KEYBINDING);
            Host.press(FTechEquipmentKeybindings.BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING);
            Host.press(FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING);
            host.tick();
            assertEquals(expected, BackpackItem.isAttackEnabled(backpack));
            assertEquals(expected, BackpackItem.isItemPickupEnabled(backpack));
            assertEquals(expected, BackpackItem.isLocomotionEnabled(backpack));
        }
    }

    // Jobs 9, 14, 15, 16: the handlers' refusals
    @Test
    void togglesAndReplicateRefusedWithoutUpgradeOrBackpack() {
        // Only a storage upgrade is fitted, so every send below must be refused.
        ItemStack backpack = host.wearBackpack(FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Kept for an equals comparison afterwards, because a refused packet must leave the
        // parameters as they were.
        BackpackBuildInstructionsReplicateParamsComponent before = BackpackItem.getReplicateParams(backpack);
        FTechEquipmentNetworking.sendAttackToggle(true);
        FTechEquipmentNetworking.sendItemPickupToggle(true);
        FTechEquipmentNetworking.sendLocomotionToggle(true);
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(true, 1, 1, 1, 1);
        assertFalse(BackpackItem.isAttackEnabled(backpack));
        assertFalse(BackpackItem.isItemPickupEnabled(backpack));
        assertFalse(BackpackItem.isLocomotionEnabled(backpack));
        assertEquals(before, BackpackItem.getReplicateParams(backpack));

        // Without a backpack, nothing is written to the one taken off
        takeOff();
        // Upgrades are added to the removed stack, so from here on only the missing backpack can
        // explain why the sends are refused.
        BackpackItem.setUpgradeSlot(backpack, 1, new ItemStack(FTechEquipment.COMBAT_UPGRADE_ITEM.get()));
        BackpackItem.setUpgradeSlot(backpack, 2, new ItemStack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get()));
        FTechEquipmentNetworking.sendAttackToggle(true);
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(true, 1, 1, 1, 1);
        assertFalse(BackpackItem.isAttackEnabled(backpack));
        assertEquals(before, BackpackItem.getReplicateParams(backpack));
    }
}
