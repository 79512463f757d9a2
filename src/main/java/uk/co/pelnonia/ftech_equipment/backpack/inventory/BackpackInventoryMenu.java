/*
 * Lays out the player's 36 inventory slots and moves a slot's stack into the backpack the player
 * is wearing, choosing the target by the selected tab. Two ints in data hold shared state: index 0
 * is the current tab and index 1 is the upgrade-already-installed animation value. On the
 * block-operations, combat and upgrades tabs a stack goes whole into the first empty drill, weapon
 * or upgrade slot. Any other tab stores it in the backpack's storage and leaves any remainder in
 * the slot. The menu stays valid only while a backpack is found on the player.
 */
package uk.co.pelnonia.ftech_equipment.backpack.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackDrillSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackUpgradeSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackWeaponSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.BackpackUpgradeItem;

public class BackpackInventoryMenu extends AbstractContainerMenu {
    public static final int TAB_STORAGE = 0;
    public static final int TAB_UPGRADES = 1;
    public static final int TAB_BLOCK_OPERATIONS = 2;
    public static final int TAB_COMBAT = 3;
    public static final int TAB_ITEM_PICKUP = 4;
    public static final int TAB_LOCOMOTION = 5;

    private static final int BACKGROUND_WIDTH = 400;

    private static final int INVENTORY_X_OFFSET = 119;
    private static final int Y_OFFSET = 70;

    /**
     * Registered with the menu through m_38884_ in the constructor, before any slot is added.
     * Values are not range-checked: index 0 is expected to hold a TAB_ constant, and index 1 holds
     * 10 or 100 plus a slot index.
     */
    private final ContainerData data = new SimpleContainerData(2);

    public BackpackInventoryMenu(int syncId, Inventory playerInventory) {
        super(FTechEquipment.BACKPACK_INVENTORY_MENU.get(), syncId);
        this.m_38884_(data);
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // The main rows use inventory indexes 9..35 as menu slots 0..26. For example, row=1
                // and column=2 gives index 20 at x 155, y 172.
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, INVENTORY_X_OFFSET + column * 18, Y_OFFSET + 84 + row * 18));
            }
        }
        // The hotbar row uses inventory indexes 0..8 as menu slots 27..35, at y 212, which is 22
        // px below the last main row at y 190.
        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(playerInventory, column, INVENTORY_X_OFFSET + column * 18, Y_OFFSET + 142));
        }
    }

    public int getCurrentTab() {
        return this.data.m_6413_(0);
    }

    public void setCurrentTab(int tab) {
        this.data.m_8050_(0, tab);
    }

    /**
     * Holds 0 until an upgrades-tab move sets it to 10 + slotIndex or 100 + slotIndex.
     */
    public int getUpgradeAlreadyInstalledAnimationState() {
        return this.data.m_6413_(1);
    }

    public void setUpgradeAlreadyInstalledAnimationState(int value) {
        this.data.m_8050_(1, value);
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(player);
        if (backpack == null) {
            return ItemStack.f_41583_;
        }

        Slot slot = this.f_38839_.get(slotIndex);

        if (!slot.m_6657_() || slot.m_7993_().m_41619_()) {
            return ItemStack.f_41583_;
        }

        // The stack comes from m_41777_ and is what gets written into the backpack. The slot
        // itself is overwritten through m_5852_ only after a placement succeeds, so a rejected
        // move leaves the slot unchanged.
        ItemStack stack = slot.m_7993_().m_41777_();
        int currentTab = getCurrentTab();

        if (currentTab == TAB_BLOCK_OPERATIONS) {
            if (!(stack.m_41720_() instanceof RoboticDrillItem)) {
                return ItemStack.f_41583_;
            }

            BackpackDrillSlotsComponent drillSlots = BackpackItem.getDrillSlots(backpack);
            // Arms are tried in BackpackArm.values() order, and a null or empty drill counts as
            // free. The first free arm takes the whole stack. When every arm is occupied, nothing
            // moves.
            for (BackpackArm arm : BackpackArm.values()) {
                ItemStack existingDrill = drillSlots.getDrillForArm(arm);
                if (existingDrill == null || existingDrill.m_41619_()) {
                    BackpackItem.setDrillForArm(backpack, arm, stack);
                    slot.m_5852_(ItemStack.f_41583_);
                    return stack;
                }
            }
            return ItemStack.f_41583_;
        }

        if (currentTab == TAB_COMBAT) {
            if (!BackpackWeaponSlotsComponent.isValidWeapon(stack)) {
                return ItemStack.f_41583_;
            }

            BackpackWeaponSlotsComponent weaponSlots = BackpackItem.getWeaponSlots(backpack);
            for (BackpackArm arm : BackpackArm.values()) {
                ItemStack existingWeapon = weaponSlots.getWeaponForArm(arm);
                if (existingWeapon == null || existingWeapon.m_41619_()) {
                    BackpackItem.setWeaponForArm(backpack, arm, stack);
                    slot.m_5852_(ItemStack.f_41583_);
                    return stack;
                }
            }
            return ItemStack.f_41583_;
        }

        if (currentTab == TAB_UPGRADES) {
            if (!(stack.m_41720_() instanceof BackpackUpgradeItem upgradeItem)) {
                return ItemStack.f_41583_;
            }

            BackpackUpgradeSlotsComponent upgradeSlots = BackpackItem.getUpgradeSlots(backpack);

            boolean alreadyInstalled = false;
            // Only upgrades that do not allow multiples are checked for a duplicate, by comparing
            // item identity against every upgrade slot.
            if (!upgradeItem.allowsMultiple()) {
                for (int i = 0; i < BackpackUpgradeSlotsComponent.SLOT_COUNT; i++) {
                    ItemStack existing = upgradeSlots.getSlot(i);
                    if (!existing.m_41619_() && existing.m_41720_() == stack.m_41720_()) {
                        alreadyInstalled = true;
                        // The value alternates on repeated attempts from the same slot. For
                        // example, with slotIndex 5, 0 becomes 15, then 105, then 15 again, so
                        // each attempt changes the value even when the slot is the same.
                        this.setUpgradeAlreadyInstalledAnimationState(
                                this.getUpgradeAlreadyInstalledAnimationState() == 10 + slotIndex
                                        ? 100 + slotIndex
                                        : 10 + slotIndex
                        );
                        break;
                    }
                }
            }

            if (alreadyInstalled) {
                return ItemStack.f_41583_;
            }

            // The upgrade goes into the lowest-index empty slot, from 0 up to SLOT_COUNT - 1. When
            // all slots are full, nothing moves.
            for (int i = 0; i < BackpackUpgradeSlotsComponent.SLOT_COUNT; i++) {
                ItemStack existingUpgrade = upgradeSlots.getSlot(i);
                if (existingUpgrade == null || existingUpgrade.m_41619_()) {
                    BackpackItem.setUpgradeSlot(backpack, i, stack);
                    slot.m_5852_(ItemStack.f_41583_);
                    return stack;
                }
            }
            return ItemStack.f_41583_;
        }

        // Any other tab — store into backpack
        int remainder = BackpackItem.storeItemStack(stack, backpack);
        if (remainder > 0) {
            ItemStack remaining = stack.m_41777_();
            remaining.m_41764_(remainder);
            slot.m_5852_(remaining);
            return ItemStack.f_41583_;
        } else {
            slot.m_5852_(ItemStack.f_41583_);
            return stack;
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays usable only while a backpack is found on the player.
        return FTechEquipment.getBackpackOnPlayer(player) != null;
    }
}
