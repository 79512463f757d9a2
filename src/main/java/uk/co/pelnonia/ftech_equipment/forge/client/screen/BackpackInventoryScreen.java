/*
 * A tabbed container screen for the backpack worn by the local player, with a storage view, an
 * upgrade view and one extra tab for each upgrade found on the backpack. Tab positions, drawing,
 * clicks and tooltips all use getTabX and isTabEnabled, which read flags refreshed by
 * updateUpgradeCache. Each tab shows a single widget; it is rebuilt when the tab changes or when
 * m_181908_ sees a backpack inventory timestamp newer than lastRefreshInventory. The tab index
 * (key 0) and an animation state (key 1) are kept in the menu and sent through sendUpdateMenuData.
 * That state shakes and tints items in m_280211_.
 */
package uk.co.pelnonia.ftech_equipment.forge.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.time.Instant;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.f_tech.client.FTechClientUtils;
import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackItemComponent;
import uk.co.pelnonia.ftech_equipment.forge.client.widget.BackpackDrillSlotsWidget;
import uk.co.pelnonia.ftech_equipment.forge.client.widget.BackpackInventoryListWidget;
import uk.co.pelnonia.ftech_equipment.forge.client.widget.BackpackItemPickupWidget;
import uk.co.pelnonia.ftech_equipment.forge.client.widget.BackpackLocomotionWidget;
import uk.co.pelnonia.ftech_equipment.forge.client.widget.BackpackUpgradeSlotsWidget;
import uk.co.pelnonia.ftech_equipment.forge.client.widget.BackpackWeaponSlotsWidget;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

public class BackpackInventoryScreen extends AbstractContainerScreen<BackpackInventoryMenu> {
    /**
     * The ordinal of each constant is what goes to the menu and the server as the tab index, so
     * reordering the constants changes those indices.
     */
    private enum Tab {
        STORAGE, UPGRADES, BLOCK_OPERATIONS, COMBAT, ITEM_PICKUP, LOCOMOTION
    }
    
    private static final ResourceLocation TAB_ICON_STORAGE =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/gui/tabs/inventory.png");
    private static final ResourceLocation TAB_ICON_UPGRADES =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/gui/tabs/upgrades.png");
    private static final ResourceLocation TAB_ICON_BLOCK_OPS =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/gui/tabs/block_operations.png");
    private static final ResourceLocation TAB_ICON_COMBAT =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/gui/tabs/combat.png");
    private static final ResourceLocation TAB_ICON_ITEM_PICKUP =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/gui/tabs/item_pickup.png");
    private static final ResourceLocation TAB_ICON_LOCOMOTION =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/gui/tabs/locomotion.png");

    /**
     * At most one of these widgets is in use at a time: switchTab removes all of them before
     * building the widget for the new tab.
     */
    BackpackInventoryListWidget backpackInventoryListWidget = null;
    BackpackDrillSlotsWidget drillSlotsWidget = null;
    BackpackUpgradeSlotsWidget upgradeSlotsWidget = null;
    BackpackWeaponSlotsWidget weaponSlotsWidget = null;
    BackpackItemPickupWidget itemPickupWidget = null;
    BackpackLocomotionWidget locomotionWidget = null;

    /**
     * Epoch milliseconds of the last widget rebuild, compared in m_181908_ against the backpack's
     * lastUpdatedInventory() value.
     */
    long lastRefreshInventory;

    /**
     * Kept for the life of the screen object, so running m_7856_ again rebuilds the same tab
     * instead of going back to storage.
     */
    private Tab currentTab = Tab.STORAGE;
    
    private static final int TAB_WIDTH = 32;
    private static final int TAB_HEIGHT = 32;
    private static final int TAB_SPACING = 0;
    
    /**
     * Set in m_7856_ from the centred panel position and read by getTabX, isMouseOverTab and
     * renderCustomBackground.
     */
    private int tabY;
    private int tabStartX;
    /**
     * Cached by updateUpgradeCache and read by isTabEnabled and getTabX, so they must be refreshed
     * before tab layout or hit tests.
     */
    private boolean hasBlockOpsUpgrade;
    private boolean hasCombatUpgrade;
    private boolean hasItemPickupUpgrade;
    private boolean hasLocomotionUpgrade;
    
    public static final int UPGRADE_ANIMATION_DURATION = 20;
    /**
     * Counts down from UPGRADE_ANIMATION_DURATION while the animation state is 1 or at least 10,
     * and is set back to the full duration whenever the state changes.
     */
    private int upgradeAlreadyInstalledAnimationTickCount = UPGRADE_ANIMATION_DURATION;
    /**
     * The state read on the previous m_181908_ call, used to play the sound only when a state of
     * 10 or more is first reached or changes.
     */
    private int lastAnimationState = 0;

    Random random;

    public BackpackInventoryScreen(BackpackInventoryMenu menu, Inventory inventory, Component component) {
        super(menu, inventory, component);
        // These two sizes are the ones subtracted from f_96543_ and f_96544_ and halved to centre
        // the panel, giving a 400 by 240 area.
        this.f_97726_ = 400;
        this.f_97727_ = 240;
        this.f_97731_ = -9999;
    }

    private void updateUpgradeCache() {
        // A null stack clears all four flags, which leaves only the storage and upgrades tabs.
        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        hasBlockOpsUpgrade = backpack != null && BackpackItem.hasUpgrade(backpack, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get());
        hasCombatUpgrade = backpack != null && BackpackItem.hasUpgrade(backpack, FTechEquipment.COMBAT_UPGRADE_ITEM.get());
        hasItemPickupUpgrade = backpack != null && BackpackItem.hasUpgrade(backpack, FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get());
        hasLocomotionUpgrade = backpack != null && BackpackItem.hasUpgrade(backpack, FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get());
    }
    
    /**
     * Tabs are packed left to right with no gaps, and only enabled upgrade tabs take a slot. With
     * only combat and locomotion installed, storage is at tabStartX, upgrades at +32, combat at
     * +64 and locomotion at +96. A disabled tab falls through to tabStartX and would overlap
     * storage, so every caller checks isTabEnabled first.
     */
    private int getTabX(Tab tab) {
        int position = 0;
        
        if (tab == Tab.STORAGE) return tabStartX + position * TAB_WIDTH;
        position++;
        
        if (tab == Tab.UPGRADES) return tabStartX + position * TAB_WIDTH;
        position++;
        
        if (hasBlockOpsUpgrade) {
            if (tab == Tab.BLOCK_OPERATIONS) return tabStartX + position * TAB_WIDTH;
            position++;
        }
        
        if (hasCombatUpgrade) {
            if (tab == Tab.COMBAT) return tabStartX + position * TAB_WIDTH;
            position++;
        }
        
        if (hasItemPickupUpgrade) {
            if (tab == Tab.ITEM_PICKUP) return tabStartX + position * TAB_WIDTH;
            position++;
        }
        
        if (hasLocomotionUpgrade) {
            if (tab == Tab.LOCOMOTION) return tabStartX + position * TAB_WIDTH;
            position++;
        }
        
        return tabStartX;
    }
    
    private boolean isTabEnabled(Tab tab) {
        return switch (tab) {
            case STORAGE, UPGRADES -> true;
            case BLOCK_OPERATIONS -> hasBlockOpsUpgrade;
            case COMBAT -> hasCombatUpgrade;
            case ITEM_PICKUP -> hasItemPickupUpgrade;
            case LOCOMOTION -> hasLocomotionUpgrade;
        };
    }

    @Override
    protected void m_7856_() {
        // The base method runs first. The widgets added further down would be dropped if it ran
        // after them.
        super.m_7856_();
        assert this.f_96541_ != null;

        int panelX = (this.f_96543_ - this.f_97726_) / 2;
        int panelY = (this.f_96544_ - this.f_97727_) / 2;
        
        // tabY is 24 pixels above the panel top, so the 32-pixel tabs overlap the panel by 8
        // pixels. With a 854-wide area, panelX is (854 - 400) / 2 = 227 and tabStartX is 235.
        this.tabY = panelY - TAB_HEIGHT + 8;
        this.tabStartX = panelX + 8;

        this.random = new Random();

        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        
        updateUpgradeCache();
        // The current tab goes to the local menu and to the server (key 0) before any widget is
        // built, so both sides agree on which tab is shown.
        this.f_97732_.setCurrentTab(currentTab.ordinal());
        FTechEquipmentNetworking.sendUpdateMenuData(0, currentTab.ordinal());

        // With no backpack, no widget is built. The next m_181908_ call then closes the screen.
        if (backpack != null) {
            // The refresh time is stamped before the first build, so m_181908_ only rebuilds after
            // a newer inventory change.
            this.lastRefreshInventory = Instant.now().toEpochMilli();
            this.updateTabContent(backpack);
        }
    }
    
    private void switchTab(Tab newTab) {
        // Clicking the tab that is already shown does nothing, so its widget keeps its scroll
        // position.
        if (currentTab == newTab) return;
        
        currentTab = newTab;
        this.f_97732_.setCurrentTab(currentTab.ordinal());
        FTechEquipmentNetworking.sendUpdateMenuData(0, currentTab.ordinal());
        
        // All six widgets are removed, not only the one for the old tab, because the caller cannot
        // tell which of them exist.
        if (backpackInventoryListWidget != null) {
            this.m_169411_(backpackInventoryListWidget);
            backpackInventoryListWidget = null;
        }
        if (drillSlotsWidget != null) {
            this.m_169411_(drillSlotsWidget);
            drillSlotsWidget = null;
        }
        if (upgradeSlotsWidget != null) {
            this.m_169411_(upgradeSlotsWidget);
            upgradeSlotsWidget = null;
        }
        if (weaponSlotsWidget != null) {
            this.m_169411_(weaponSlotsWidget);
            weaponSlotsWidget = null;
        }
        if (itemPickupWidget != null) {
            this.m_169411_(itemPickupWidget);
            itemPickupWidget = null;
        }
        if (locomotionWidget != null) {
            this.m_169411_(locomotionWidget);
            locomotionWidget = null;
        }
        
        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (backpack != null) {
            this.updateTabContent(backpack);
        }
    }
    
    /**
     * Builds only the widget for currentTab. Storage passes true for ignoreChanged here, while the
     * refresh in m_181908_ passes false.
     */
    private void updateTabContent(ItemStack backpack) {
        switch (currentTab) {
            case STORAGE -> updateBackpackItemsDisplay(backpack, true);
            case UPGRADES -> updateUpgradeSlotsDisplay(backpack);
            case BLOCK_OPERATIONS -> updateDrillSlotsDisplay(backpack);
            case COMBAT -> updateWeaponSlotsDisplay(backpack);
            case ITEM_PICKUP -> updateItemPickupDisplay(backpack);
            case LOCOMOTION -> updateLocomotionDisplay(backpack);
        }
    }

    @Override
    protected void m_181908_() {
        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        // Losing the backpack closes the screen at once and skips the animation and refresh logic.
        if (backpack == null) {
            m_7379_();
            return;
        }
        
        int state = this.f_97732_.getUpgradeAlreadyInstalledAnimationState();
        
        // Play sound when entering a new animation state of 10 or above
        if (state >= 10 && 
            (lastAnimationState < 10 || state != lastAnimationState)) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12167_.m_203334_(), 0.5f, 0.1f)
            );
        }
        // The value read before any reset below is stored, so a jump from 105 to 15 in this call
        // counts as a change on the next call.
        lastAnimationState = state;
        
        // State 2 steps to 1 at once and restarts the countdown. State 1 then drops to 0 when the
        // countdown runs out, which takes 21 calls because the test uses the value before it is
        // decremented (20, 19, …, 0).
        if (state == 2) {
            this.resetTickCountFloating();
        } else if (state == 1 && upgradeAlreadyInstalledAnimationTickCount-- <= 0) {
            this.resetTickCountFloating();
        }

        // States of 100 or more are lowered by 90 in a single call (for example 105 becomes 15).
        // States from 10 to 99 wait for the countdown and are then set to 0. The two branches
        // above and below never both decrement in one call, because state 1 or 2 and state 10 or
        // more cannot hold together.
        if (state >= 100) {
            this.resetTickCountInventory(false);
        } else if (state >= 10 && upgradeAlreadyInstalledAnimationTickCount-- <= 0) {
            this.resetTickCountInventory(true);
        }

        // Update upgrade cache for tab visibility
        updateUpgradeCache();
        
        // Check if current tab is still valid (player might have removed upgrade)
        if (!isTabEnabled(currentTab)) {
            // switchTab already rebuilds the storage widget, so the timestamp check below is
            // skipped.
            switchTab(Tab.STORAGE);
            return;
        }

        BackpackComponent backpackComponent = BackpackItem.getMetaComponent(backpack);

        // A rebuild happens only when the backpack reports an inventory change later than the last
        // rebuild. Both values are compared as epoch milliseconds.
        if (backpackComponent.lastUpdatedInventory() <= this.lastRefreshInventory) {
            return;
        }

        this.lastRefreshInventory = Instant.now().toEpochMilli();

        switch (currentTab) {
            case STORAGE -> updateBackpackItemsDisplay(backpack, false);
            case UPGRADES -> updateUpgradeSlotsDisplay(backpack);
            case BLOCK_OPERATIONS -> updateDrillSlotsDisplay(backpack);
            case COMBAT -> updateWeaponSlotsDisplay(backpack);
            case ITEM_PICKUP -> updateItemPickupDisplay(backpack);
            case LOCOMOTION -> updateLocomotionDisplay(backpack);
        }
    }

    /**
     * Lowers the animation state by one (2 to 1, or 1 to 0) and restarts the countdown.
     */
    private void resetTickCountFloating() {
        this.updateAnimationState(this.f_97732_.getUpgradeAlreadyInstalledAnimationState() - 1);
        this.upgradeAlreadyInstalledAnimationTickCount = UPGRADE_ANIMATION_DURATION;
    }

    private void resetTickCountInventory(boolean resetState) {
        // With resetState true the state goes to 0; otherwise 90 is taken off it, for example 105
        // becomes 15.
        this.updateAnimationState(resetState ? 0 : this.f_97732_.getUpgradeAlreadyInstalledAnimationState() - 90);
        this.upgradeAlreadyInstalledAnimationTickCount = UPGRADE_ANIMATION_DURATION;
    }
    
    /**
     * Update both the menu and sync to server
     */
    private void updateAnimationState(int newState) {
        this.f_97732_.setUpgradeAlreadyInstalledAnimationState(newState);
        // Key 1 carries the animation state, while key 0 carries the tab index in m_7856_ and
        // switchTab.
        FTechEquipmentNetworking.sendUpdateMenuData(1, newState);
    }

    /**
     * Each of these builders removes its previous widget before adding the new one, so repeated
     * refreshes never leave two copies on the screen.
     */
    void updateDrillSlotsDisplay(ItemStack backpack) {
        if (this.drillSlotsWidget != null) {
            this.m_169411_(this.drillSlotsWidget);
        }
        this.drillSlotsWidget = new BackpackDrillSlotsWidget(this, f_96541_, f_97735_, f_97736_, backpack);
        this.m_142416_(this.drillSlotsWidget);
    }

    void updateWeaponSlotsDisplay(ItemStack backpack) {
        if (this.weaponSlotsWidget != null) {
            this.m_169411_(this.weaponSlotsWidget);
        }
        this.weaponSlotsWidget = new BackpackWeaponSlotsWidget(this, f_96541_, f_97735_, f_97736_, backpack);
        this.m_142416_(this.weaponSlotsWidget);
    }

    void updateItemPickupDisplay(ItemStack backpack) {
        if (this.itemPickupWidget != null) {
            this.m_169411_(this.itemPickupWidget);
        }
        this.itemPickupWidget = new BackpackItemPickupWidget(this, f_96541_, f_97735_, f_97736_, backpack);
        this.m_142416_(this.itemPickupWidget);
    }

    void updateLocomotionDisplay(ItemStack backpack) {
        if (this.locomotionWidget != null) {
            this.m_169411_(this.locomotionWidget);
        }
        this.locomotionWidget = new BackpackLocomotionWidget(this, f_96541_, f_97735_, f_97736_, backpack);
        this.m_142416_(this.locomotionWidget);
    }

    void updateUpgradeSlotsDisplay(ItemStack backpack) {
        if (this.upgradeSlotsWidget != null) {
            this.m_169411_(this.upgradeSlotsWidget);
        }
        this.upgradeSlotsWidget = new BackpackUpgradeSlotsWidget(this, f_96541_, f_97735_, f_97736_, backpack);
        this.m_142416_(this.upgradeSlotsWidget);
    }

    void updateBackpackItemsDisplay(ItemStack backpack, boolean ignoreChanged) {
        // The list widget's m_93517_ value is carried into the new widget, so a refresh keeps the
        // scroll position. A first build starts at 0.
        double scroll = 0.0;

        if (this.backpackInventoryListWidget != null) {
            scroll = this.backpackInventoryListWidget.m_93517_();
            this.m_169411_(this.backpackInventoryListWidget);
        }

        assert backpack != null;
        List<BackpackItemComponent> items = BackpackItem.getReadonlyInventory(backpack, ignoreChanged);

        this.backpackInventoryListWidget = new BackpackInventoryListWidget(this, f_96541_, f_97735_, f_97736_, items, scroll);
        this.m_142416_(this.backpackInventoryListWidget);
    }

    /**
     * Left empty because m_88315_ draws the background itself through renderCustomBackground.
     */
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // Background is rendered via renderCustomBackground() method
    }
    
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Only draw the title for the storage tab
        if (currentTab == Tab.STORAGE) {
            guiGraphics.m_280614_(this.f_96547_, this.f_96539_, 12, 8, 4210752, false);
        }
    }

    /**
     * Draws in layers: inactive tabs, then the panel with the active tab merged into it, then the
     * active tab, then all icons. Changing that order would hide tabs or icons behind the panel.
     */
    public void renderCustomBackground(GuiGraphics guiGraphics) {
        int posX = (this.f_96543_ - this.f_97726_) / 2;
        int posY = (this.f_96544_ - this.f_97727_) / 2;
        
        // Update upgrade cache
        updateUpgradeCache();
        
        // Calculate current tab offset
        int currentTabX = getTabX(currentTab);
        // The offset of the active tab from the panel's left edge. Storage gives 8 (tabStartX is
        // posX + 8), upgrades gives 40.
        int tabOffsetX = currentTabX - posX;
        
        // Draw ALL tabs FIRST (behind the main panel)
        int iconPadding = (TAB_WIDTH - 16) / 2;
        int iconY = tabY + iconPadding;
        
        // Draw inactive tabs
        for (Tab tab : Tab.values()) {
            if (!isTabEnabled(tab)) continue;
            
            int tabX = getTabX(tab);
            boolean isActive = (tab == currentTab);
            
            if (!isActive) {
                FTechClientUtils.drawGuiTab(guiGraphics, tabX, tabY, TAB_WIDTH, TAB_HEIGHT, false);
            }
        }
        
        // Draw main panel with the active tab merged into it (will draw over the inactive tabs)
        FTechClientUtils.drawGenericGuiBackgroundWithTab(guiGraphics, posX, posY, 
                                                          this.f_97726_, this.f_97727_, tabOffsetX, TAB_WIDTH);
        
        // Draw active tab LAST (on top of everything, including the merged tab area)
        FTechClientUtils.drawGuiTab(guiGraphics, currentTabX, tabY, TAB_WIDTH, TAB_HEIGHT, true);
        
        // Draw tab icons on top of everything
        for (Tab tab : Tab.values()) {
            if (!isTabEnabled(tab)) continue;
            
            int tabX = getTabX(tab);
            ResourceLocation icon = switch (tab) {
                case STORAGE -> TAB_ICON_STORAGE;
                case UPGRADES -> TAB_ICON_UPGRADES;
                case BLOCK_OPERATIONS -> TAB_ICON_BLOCK_OPS;
                case COMBAT -> TAB_ICON_COMBAT;
                case ITEM_PICKUP -> TAB_ICON_ITEM_PICKUP;
                case LOCOMOTION -> TAB_ICON_LOCOMOTION;
            };
            
            guiGraphics.m_280163_(icon, tabX + iconPadding, iconY, 0f, 0f, 16, 16, 16, 16);
        }
        
        // Draw player inventory slots
        int inventoryX = (this.f_97726_ - 162) / 2;  // Center 9 slots (9 * 18 = 162)
        int inventoryY = 84 + 70;
        
        // Draw inventory slots (3 rows of 9)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                int slotX = posX + inventoryX + col * 18 - 1;
                int slotY = posY + inventoryY + row * 18 - 1;
                guiGraphics.m_280163_(FTechClientUtils.GUI_SLOT_TEXTURE, slotX, slotY, 0f, 0f, 
                        18, 18, 18, 18);
            }
        }
        
        // Draw hotbar slots
        for (int col = 0; col < 9; ++col) {
            int slotX = posX + inventoryX + col * 18 - 1;
            // 70 + 142 - 1 = 211, which places the hotbar 4 pixels below the bottom of the third
            // row (190 + 18 = 208).
            int slotY = posY + 70 + 142 - 1;
            guiGraphics.m_280163_(FTechClientUtils.GUI_SLOT_TEXTURE, slotX, slotY, 0f, 0f, 
                    18, 18, 18, 18);
        }
        
        // Draw backpack capacity text (to the right of the inventory slots)
        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (backpack != null) {
            int currentItems = BackpackItem.getCurrentItemCount(backpack);
            int maxCapacity = BackpackItem.getMaxCapacity(backpack);
            
            String capacityText = currentItems + " / " + maxCapacity;
            // The text is placed at posX + 289 and posY + 177, beside the middle row of the grid.
            int textX = posX + inventoryX + 162 + 8;  // 8 pixels after the inventory slots
            int textY = posY + inventoryY + 27 - 4;
            
            // Red if full, orange if nearly full, otherwise gray
            int textColor = currentItems >= maxCapacity ? 0xFF6666 : 
                           (currentItems > maxCapacity * 0.8 ? 0xFFAA00 : 0xAAAAAA);
            
            guiGraphics.m_280056_(this.f_96547_, capacityText, textX, textY, textColor, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Background and custom panel are drawn before super so that slots and widgets appear on
        // top of them.
        this.m_280273_(guiGraphics);
        this.renderCustomBackground(guiGraphics);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        this.m_280072_(guiGraphics, mouseX, mouseY);
        
        // Manually render tab tooltips
        for (Tab tab : Tab.values()) {
            if (!isTabEnabled(tab)) continue;
            
            int tabX = getTabX(tab);
            if (isMouseOverTab(mouseX, mouseY, tabX)) {
                Component tooltip = switch (tab) {
                    case STORAGE -> Component.m_237115_("tab.f_tech_equipment.storage");
                    case UPGRADES -> Component.m_237115_("tab.f_tech_equipment.upgrades");
                    case BLOCK_OPERATIONS -> Component.m_237115_("tab.f_tech_equipment.block_operations");
                    case COMBAT -> Component.m_237115_("tab.f_tech_equipment.combat");
                    case ITEM_PICKUP -> Component.m_237115_("tab.f_tech_equipment.item_pickup");
                    case LOCOMOTION -> Component.m_237115_("tab.f_tech_equipment.locomotion");
                };
                guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
                // Returns after the first tooltip is drawn. Adjacent 32-pixel tabs with half-open
                // bounds cannot both contain the mouse anyway.
                return;
            }
        }
    }

    @Override
    protected void m_280211_(GuiGraphics guiGraphics, ItemStack itemStack, int x, int y, String text) {
        float shakeX = 0;
        float shakeY = 0;
        // The fraction falls from about 1 to 0 as the countdown runs. At a count of 10 it is about
        // 0.5, giving at most about half a pixel of shake and green and blue at about 0.5, which
        // tints items red.
        float remainingFraction = (this.upgradeAlreadyInstalledAnimationTickCount - Minecraft.m_91087_().m_91297_()) / UPGRADE_ANIMATION_DURATION;
        // When the state is 0 there is no shake and no tint, but the translate below is still
        // applied.
        if (this.f_97732_.getUpgradeAlreadyInstalledAnimationState() != 0) {
            shakeX = random.nextFloat(-1.0f, 1.0f);
            shakeY = random.nextFloat(-1.0f, 1.0f);

            // Each item is tinted and shaken while the animation state is not 0.
            RenderSystem.setShaderColor(1.0f, 1.0f - remainingFraction, 1.0f - remainingFraction, 1.0f);
        }

        guiGraphics.m_280168_().m_85836_();
        // The shake is scaled by the remaining fraction, so it fades as the countdown ends.
        guiGraphics.m_280168_().m_252880_(shakeX * remainingFraction, shakeY * remainingFraction, 232.0f);

        guiGraphics.m_280480_(itemStack, x, y);
        guiGraphics.m_280302_(this.f_96547_, itemStack, x, y - (this.f_97711_.m_41619_() ? 0 : 8), text);

        // The shader colour is set back to white before the pose is popped, so later drawing is
        // not tinted.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }

        assert this.f_96541_ != null;
        if (this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode) ||
            FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING.m_90832_(keyCode, scanCode)
        ) {
            this.m_7379_();
            return true;
        }

        // Returns true on every path, so any key press reaching this screen is reported as
        // handled.
        return true;
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Check if a tab was clicked
        if (button == 0) {
            // A left click on an enabled tab switches to it and returns before the base class sees
            // the click.
            for (Tab tab : Tab.values()) {
                if (!isTabEnabled(tab)) continue;
                
                int tabX = getTabX(tab);
                if (isMouseOverTab(mouseX, mouseY, tabX)) {
                    switchTab(tab);
                    return true;
                }
            }
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    private boolean isMouseOverTab(double mouseX, double mouseY, int tabX) {
        // The bounds are half-open, so with tabX 235 a tab covers x 235 to 266. The next tab
        // begins at 267, and no point falls in two tabs.
        return mouseX >= tabX && mouseX < tabX + TAB_WIDTH &&
               mouseY >= tabY && mouseY < tabY + TAB_HEIGHT;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The result of super is ignored. The drag is forwarded to m_7222_ only for button 0 while
        // m_7282_ holds; otherwise false is returned.
        super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        if (this.m_7222_() != null && this.m_7282_() && button == 0) {
            return this.m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY);
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // For button 0 while m_7282_ holds, m_7897_(false) runs and the release goes to m_7222_ if
        // it exists. Otherwise it goes to the listener that m_94729_ finds at the mouse position.
        super.m_6348_(mouseX, mouseY, button);
        if (button == 0 && this.m_7282_()) {
            this.m_7897_(false);
            if (this.m_7222_() != null) {
                return this.m_7222_().m_6348_(mouseX, mouseY, button);
            }
        }
        return this.m_94729_(mouseX, mouseY).filter(guiEventListener -> guiEventListener.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    /**
     * The Random is created in m_7856_, so this returns null before that method has run.
     */
    public Random getRandom() {
        return random;
    }

    /**
     * Between m_181908_ calls this value stays within 0 to UPGRADE_ANIMATION_DURATION, because a
     * count of 0 is reset to the full duration in the same call.
     */
    public int getUpgradeAlreadyInstalledAnimationTickCount() {
        return upgradeAlreadyInstalledAnimationTickCount;
    }
}
