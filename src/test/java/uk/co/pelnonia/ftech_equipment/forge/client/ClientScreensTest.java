package uk.co.pelnonia.ftech_equipment.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;

import example.Host;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BuildInstructionsScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * The backpack screens driven as the game does: keys, ticks and mouse clicks at the drawn positions. The GUI is
 * 640x360, so the 400x240 inventory panel sits at (120, 60), its tab row at y 36..67 from x 128 in 32 px steps.
 */
class ClientScreensTest {
    private static final int TAB_Y = 45;

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    private static BackpackInventoryMenu openInventory(Host host) {
        Host.press(FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING);
        host.tick();
        assertInstanceOf(BackpackInventoryScreen.class, screen());
        return (BackpackInventoryMenu) host.player.f_36096_;
    }

    private static void click(double x, double y) {
        screen().m_6375_(x, y, 0);
    }

    private static String lastMessage(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1).text().getString();
    }

    private static BackpackBuildInstructionsReplicateParamsComponent params(ItemStack backpack) {
        return BackpackItem.getReplicateParams(backpack);
    }

    // Jobs 4 and 5: B opens the screen through the server menu; a click on a stored row takes the items out.
    @Test
    void inventoryKeyOpensScreenAndRowClickTakesStoredItems() {
        Host host = new Host();
        Host.press(FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING);
        host.tick();
        assertNull(screen());
        assertNull(host.player.f_36096_);
        assertEquals("message.f_tech_equipment.backpack_required", lastMessage(host.clientPlayer));

        ItemStack backpack = host.wearBackpack(FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        BackpackItem.storeItemStack(new ItemStack(Host.STONE.m_5456_(), 5), backpack);
        BackpackInventoryMenu menu = openInventory(host);
        assertSame(menu.getType(), host.clientPlayer.f_36096_.getType());

        // The list's first row spans y 80..99 from x 144.
        click(200, 90);
        assertEquals(5, menu.m_142621_().m_41613_());
        assertSame(Host.STONE.m_5456_(), menu.m_142621_().m_41720_());
        assertEquals(0, BackpackItem.getCurrentItemCount(backpack));
    }

    // Job 6: upgrade slot 1 sits at (164, 95); a carried one-only duplicate is refused with state 2, which the
    // screen's tick turns to 1 while the cursor stack shakes red.
    @Test
    void upgradeSlotClicksInstallRemoveAndRefuseDuplicates() {
        Host host = new Host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.COMBAT_UPGRADE_ITEM.get());
        BackpackInventoryMenu menu = openInventory(host);
        click(170, TAB_Y);
        assertEquals(BackpackInventoryMenu.TAB_UPGRADES, menu.getCurrentTab());

        Item blockOps = FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get();
        menu.m_142503_(new ItemStack(blockOps));
        click(172, 103);
        assertTrue(BackpackItem.hasUpgrade(backpack, blockOps));
        assertTrue(menu.m_142621_().m_41619_());
        click(172, 103);
        assertFalse(BackpackItem.hasUpgrade(backpack, blockOps));
        assertSame(blockOps, menu.m_142621_().m_41720_());

        menu.m_142503_(new ItemStack(FTechEquipment.COMBAT_UPGRADE_ITEM.get()));
        click(172, 103);
        assertTrue(BackpackItem.getUpgradeSlots(backpack).getSlot(1).m_41619_());
        assertSame(FTechEquipment.COMBAT_UPGRADE_ITEM.get(), menu.m_142621_().m_41720_());
        assertEquals(2, menu.getUpgradeAlreadyInstalledAnimationState());
        host.tick();
        screen().m_86600_();
        assertEquals(1, menu.getUpgradeAlreadyInstalledAnimationState());
        screen().m_88315_(new GuiGraphics(), 172, 103, 0f);

        // Shift-click sends the upgrade straight to the player's inventory.
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            click(148, 103);
        } finally {
            InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
        assertFalse(BackpackItem.hasUpgrade(backpack, FTechEquipment.COMBAT_UPGRADE_ITEM.get()));
        assertSame(FTechEquipment.COMBAT_UPGRADE_ITEM.get(), host.player.m_150109_().m_8020_(0).m_41720_());
    }

    // Job 6: a one-only duplicate shift-clicked from hotbar slot 4 (menu slot 31, drawn at (311, 272)) is refused with
    // state 41 and a sound; that inventory slot shakes red until the screen's counter takes the state back to 0.
    @Test
    void refusedShiftClickMarksTheInventorySlotItCameFrom() {
        Host host = new Host();
        host.wearBackpack(FTechEquipment.COMBAT_UPGRADE_ITEM.get());
        BackpackInventoryMenu menu = openInventory(host);
        click(170, TAB_Y);
        host.player.m_150109_().m_6836_(4, new ItemStack(FTechEquipment.COMBAT_UPGRADE_ITEM.get()));
        assertTrue(menu.m_7648_(host.player, 31).m_41619_());
        assertEquals(41, menu.getUpgradeAlreadyInstalledAnimationState());

        var played = Minecraft.m_91087_().m_91106_().getPlayed();
        int before = played.size();
        host.tick();
        screen().m_86600_();
        assertEquals(before + 1, played.size());
        SoundInstance refusal = played.get(before);
        assertEquals(SoundEvents.f_12167_.m_203334_().getLocation(), refusal.m_7904_());
        // A second tick in the same state plays nothing more.
        host.tick();
        screen().m_86600_();
        assertEquals(before + 1, played.size());
        RecordingGraphics graphics = new RecordingGraphics();
        screen().m_88315_(graphics, 0, 0, 0f);
        assertTrue(graphics.fills.stream().anyMatch(fill -> Math.abs(fill[0] - 311) <= 1 && Math.abs(fill[1] - 272) <= 1
                && fill[2] - fill[0] == 16 && fill[3] - fill[1] == 16));

        for (int i = 0; i < 25; i++) {
            host.tick();
            screen().m_86600_();
        }
        assertEquals(0, menu.getUpgradeAlreadyInstalledAnimationState());
    }

    // Job 6: with nine upgrades installed no text reaches the inventory slots (from y 213) or passes the panel (x 520);
    // a hovered upgrade's tooltip is its name and description.
    @Test
    void upgradeDescriptionsStayInsideThePanel() {
        Host host = new Host();
        host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(), FTechEquipment.QUEUE_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get(), FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get(),
                FTechEquipment.RANGE_UPGRADE_ITEM.get(), FTechEquipment.COMBAT_UPGRADE_ITEM.get(),
                FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get(), FTechEquipment.STORAGE_UPGRADE_2_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_3_ITEM.get());
        openInventory(host);
        click(170, TAB_Y);
        RecordingGraphics graphics = new RecordingGraphics();
        screen().m_88315_(graphics, 148, 103, 0f);

        assertFalse(graphics.texts.isEmpty());
        assertTrue(graphics.texts.stream().allMatch(text -> text[3] <= 213 && text[2] <= 520));
        List<Component> tooltip = graphics.tooltips.get(0);
        assertEquals(new ItemStack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get()).m_41786_().getString(), tooltip.get(0).getString());
        assertEquals(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get().getUpgradeDescription(), tooltip.subList(1, tooltip.size()));
    }

    /** Keeps the boxes of the text and fills drawn, and the tooltips' lines. */
    private static final class RecordingGraphics extends GuiGraphics {
        final List<int[]> texts = new ArrayList<>();
        final List<int[]> fills = new ArrayList<>();
        final List<List<Component>> tooltips = new ArrayList<>();

        @Override
        public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
            texts.add(new int[] {x, y, x + font.m_92852_(text), y + 9});
            return super.m_280614_(font, text, x, y, color, shadow);
        }

        @Override
        public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
            fills.add(new int[] {minX, minY, maxX, maxY});
        }

        @Override
        public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
            tooltips.add(lines);
        }
    }

    // Job 7: only the installed upgrades' tabs exist, packed after UPGRADES; removing the open tab's upgrade falls back.
    @Test
    void tabsFollowUpgradesAndFallBackToStorage() {
        Host host = new Host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.COMBAT_UPGRADE_ITEM.get(), FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        BackpackInventoryMenu menu = openInventory(host);
        click(208, TAB_Y);
        assertEquals(BackpackInventoryMenu.TAB_COMBAT, menu.getCurrentTab());
        click(240, TAB_Y);
        assertEquals(BackpackInventoryMenu.TAB_LOCOMOTION, menu.getCurrentTab());
        click(272, TAB_Y);
        assertEquals(BackpackInventoryMenu.TAB_LOCOMOTION, menu.getCurrentTab());
        screen().m_88315_(new GuiGraphics(), 240, TAB_Y, 0f);

        BackpackItem.storeItemStack(new ItemStack(Host.STONE.m_5456_(), 3), backpack);
        // The locomotion upgrade leaves for the player's inventory (shift), as the upgrade slot sends it.
        FTechEquipmentNetworking.sendUpgradeSlotAction(1, false, true);
        assertFalse(BackpackItem.hasUpgrade(backpack, FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get()));
        host.tick();
        screen().m_86600_();
        assertEquals(BackpackInventoryMenu.TAB_STORAGE, menu.getCurrentTab());
        click(240, TAB_Y);
        assertEquals(BackpackInventoryMenu.TAB_STORAGE, menu.getCurrentTab());

        // The storage list is the one that takes clicks now.
        click(200, 90);
        assertEquals(3, menu.m_142621_().m_41613_());

        // Without any backpack the screen closes on its tick.
        CuriosApi.getCuriosInventory(host.clientPlayer).resolve().get()
                .setEquippedCurio("back", 0, ItemStack.f_41583_);
        screen().m_86600_();
        assertNull(screen());
    }

    // Job 8: the block-operations tab (x 192) with panel at (120, 70): drill slot 0 at (375, 95), toggle at (130, 95),
    // up '+' at (210, 124); a range upgrade of level 1 gives range 2.
    @Test
    void drillSlotsAndReplicateSettingsOnBlockOperationsTab() {
        Host host = new Host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(), FTechEquipment.RANGE_UPGRADE_ITEM.get());
        BackpackInventoryMenu menu = openInventory(host);
        click(208, TAB_Y);
        assertEquals(BackpackInventoryMenu.TAB_BLOCK_OPERATIONS, menu.getCurrentTab());

        menu.m_142503_(new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get()));
        click(383, 103);
        assertSame(FTechEquipment.ROBOTIC_DRILL_ITEM.get(), BackpackItem.getDrillForArm(backpack, BackpackArm.TOP_LEFT_UPPER).m_41720_());
        assertTrue(menu.m_142621_().m_41619_());
        // A non-drill is refused and stays on the cursor.
        menu.m_142503_(new ItemStack(Host.STONE.m_5456_()));
        click(383, 103);
        assertSame(FTechEquipment.ROBOTIC_DRILL_ITEM.get(), BackpackItem.getDrillForArm(backpack, BackpackArm.TOP_LEFT_UPPER).m_41720_());
        assertSame(Host.STONE.m_5456_(), menu.m_142621_().m_41720_());

        click(150, 105);
        assertTrue(params(backpack).enabled());
        for (int i = 0; i < 3; i++) click(219, 133);
        assertEquals(2, params(backpack).extendUp());
        assertTrue(params(backpack).enabled());
        screen().m_88315_(new GuiGraphics(), 219, 133, 0f);
    }

    // Job 9: U needs the block-operations upgrade; the 200x170 panel sits at (220, 95), toggle at (230, 120), the size
    // cross centred at (311, 195) with '-' one 18 px step and '+' two steps out.
    @Test
    void buildInstructionsKeyScreenAndToggleKey() {
        Host host = new Host();
        Host.press(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING);
        host.tick();
        assertEquals("message.f_tech_equipment.backpack_required", lastMessage(host.clientPlayer));
        ItemStack plain = host.wearBackpack();
        Host.press(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING);
        host.tick();
        assertNull(screen());
        assertEquals("Block Operations Module required", lastMessage(host.clientPlayer));
        Host.press(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING);
        host.tick();
        assertFalse(params(plain).enabled());

        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get());
        Host.press(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING);
        host.tick();
        assertInstanceOf(BuildInstructionsScreen.class, screen());
        click(240, 125);
        assertTrue(params(backpack).enabled());
        click(284, 204); // left '+'
        click(284, 204); // at the range of 1: refused
        click(356, 204); // right '+'
        click(338, 204); // right '-'
        click(320, 168); // up '+'
        click(320, 240); // down '+'
        click(320, 222); // down '-'
        assertEquals(new BackpackBuildInstructionsReplicateParamsComponent(true, 1, 0, 1, 0), params(backpack));
        screen().m_88315_(new GuiGraphics(), 284, 204, 0f);

        screen().m_7379_();
        Host.press(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING);
        host.tick();
        assertEquals(new BackpackBuildInstructionsReplicateParamsComponent(false, 1, 0, 1, 0), params(backpack));
        assertEquals("Block operations disabled", lastMessage(host.clientPlayer));
    }
}
