/*
 * Draws a two-part backpack panel and handles clicks on it. The left part has an enable/disable
 * button and four pairs of +/- buttons that set how far block operations extend up, down, left and
 * right. The right part has eight drill slots, each tied to a BackpackArm. Each draw and each
 * click re-reads the replicate params and drill slots from the backpack the local player is
 * wearing, so the widget keeps no copy of those values. Clicks change nothing locally: they send
 * either the full set of replicate params or a drill-slot action through FTechEquipmentNetworking,
 * and new values appear once the worn backpack's components change.
 */
package uk.co.pelnonia.ftech_equipment.forge.client.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import uk.co.pelnonia.f_tech.client.FTechClientUtils;
import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackDrillSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * Widget for controlling drill slots and block operations.
 */
@OnlyIn(Dist.CLIENT)
public class BackpackDrillSlotsWidget implements Renderable, GuiEventListener, NarratableEntry {
    
    private final BackpackInventoryScreen parent;
    private final Minecraft client;
    private final int x, y;
    private final ItemStack backpack;
    
    /**
     * Holds only the flag passed to m_93692_ and returned by m_93696_; nothing in the drawing or
     * click code reads it.
     */
    private boolean focused;
    
    /** Slot size */
    private static final int SLOT_SIZE = 18;
    
    /** Slots offset from block controls */
    private static final int SLOTS_OFFSET_X = 200;
    
    /** Slot positions for preview (relative coordinates) */
    private static final int[][] SLOT_POSITIONS = {
        // Left side
        {SLOTS_OFFSET_X + 55, 25},   // 0: Upper-left
        {SLOTS_OFFSET_X + 35, 50},   // 1: Top-left
        {SLOTS_OFFSET_X + 20, 75},   // 2: Lower-left
        {SLOTS_OFFSET_X + 10, 100},  // 3: Left
        
        // Right side
        {SLOTS_OFFSET_X + 115, 25},  // 4: Upper-right
        {SLOTS_OFFSET_X + 135, 50},  // 5: Top-right
        {SLOTS_OFFSET_X + 150, 75},  // 6: Lower-right
        {SLOTS_OFFSET_X + 160, 100}, // 7: Right
    };
    
    /** Arm for each slot */
    private static final BackpackArm[] SLOT_TO_ARM = {
        BackpackArm.TOP_LEFT_UPPER,
        BackpackArm.TOP_LEFT,
        BackpackArm.TOP_LEFT_LOWER,
        BackpackArm.LEFT,
        BackpackArm.TOP_RIGHT_UPPER,
        BackpackArm.TOP_RIGHT,
        BackpackArm.TOP_RIGHT_LOWER,
        BackpackArm.RIGHT,
    };
    
    /** Labels for slots */
    private static final String[] ARM_NAMES = {
        "UL", "TL", "LL", "L",
        "UR", "TR", "LR", "R"
    };
    
    /** Button regions */
    private static final int TOGGLE_BUTTON_X = 10;
    /**
     * The toggle button is an 80x20 box at (x+10, y+25). The draw code and the click handler both
     * build this same rectangle from these constants, so changing one moves the drawn button and
     * its hit area together.
     */
    private static final int TOGGLE_BUTTON_Y = 25;
    private static final int TOGGLE_BUTTON_WIDTH = 80;
    private static final int TOGGLE_BUTTON_HEIGHT = 20;
    
    /**
     * The extension controls surround an 18-pixel center square at (x+90, y+90). Along each axis
     * the button one step from the center lowers that direction's value and the button two steps
     * away raises it. For example, the up pair sits at y+54 (+) and y+72 (-), and the down pair at
     * y+108 (-) and y+126 (+).
     */
    private static final int EXTEND_CENTER_X = 90;
    private static final int EXTEND_CENTER_Y = 90;
    private static final int EXTEND_BUTTON_SIZE = 18;
    
    /**
     * Upper bound for each of the four extend values. It is read once from the backpack given to
     * the constructor, while the draw and click code read the extend values themselves from the
     * backpack currently worn.
     */
    private int maxRange = 1;

    public BackpackDrillSlotsWidget(
        BackpackInventoryScreen parent,
        Minecraft client,
        int x,
        int y,
        ItemStack backpack
    ) {
        this.parent = parent;
        this.client = client;
        this.x = x;
        // Shifts the whole widget 10 pixels below the y passed in; every drawn position and hit
        // test below is measured from this shifted value.
        this.y = y + 10;
        this.backpack = backpack;
        this.maxRange = BackpackItem.getMaxRange(backpack);
    }

    /**
     * If the player wears no backpack, the method returns before drawing anything, so the panel
     * shows nothing rather than old values.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        ItemStack currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return;
        
        BackpackDrillSlotsComponent drillSlots = BackpackItem.getDrillSlots(currentBackpack);
        BackpackBuildInstructionsReplicateParamsComponent replicateParams = BackpackItem.getReplicateParams(currentBackpack);
        boolean enabled = replicateParams.enabled();
        
        // === LEFT SIDE: Block Controls ===
        
        // Header
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_("Block Operations"), x + TOGGLE_BUTTON_X, y, 0xFFFFFFFF, true);
        
        // Toggle button
        String stateText = enabled ? "Enabled" : "Disabled";
        int stateColor = enabled ? 0xFF00FF00 : 0xFFFF6666;
        // The state label starts 10 pixels past the button's right edge, at x+100, and 5 pixels
        // down so it lines up with the button's own text.
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(stateText), x + TOGGLE_BUTTON_X + TOGGLE_BUTTON_WIDTH + 10, y + TOGGLE_BUTTON_Y + 5, stateColor, true);
        
        // Toggle button rect
        int toggleX = x + TOGGLE_BUTTON_X;
        int toggleY = y  + TOGGLE_BUTTON_Y;
        
        // Uses the same rectangle as the click handler, so the highlight appears exactly where a
        // click toggles.
        boolean toggleHovered = isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT);
        int buttonColor = toggleHovered ? 0xFF666666 : 0xFF444444;
        guiGraphics.m_280509_(toggleX, toggleY, toggleX + TOGGLE_BUTTON_WIDTH, toggleY + TOGGLE_BUTTON_HEIGHT, buttonColor);
        guiGraphics.m_280637_(toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT, 0xFF888888);
        
        // The button names the action a click performs, which is the opposite of the state text
        // drawn beside it.
        String toggleText = enabled ? "Disable" : "Enable";
        // Centers the label: for a label 36 pixels wide the text starts at toggleX + (80 - 36) / 2
        // = toggleX + 22, and integer division drops any odd half pixel.
        int toggleTextWidth = client.f_91062_.m_92895_(toggleText);
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(toggleText), 
            toggleX + (TOGGLE_BUTTON_WIDTH - toggleTextWidth) / 2, toggleY + 6, 0xFFFFFFFF, false);
        
        // Extension controls
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_("Block Size:"), x + TOGGLE_BUTTON_X, y + 55, 0xFFAAAAAA, false);
        
        int centerX = x + EXTEND_CENTER_X;
        int centerY = y  + EXTEND_CENTER_Y;
        
        // Up
        drawExtendButton(guiGraphics, centerX, centerY - EXTEND_BUTTON_SIZE * 2, "+", mouseX, mouseY, replicateParams.extendUp() < maxRange);
        // Each button's active flag mirrors the guard in the click handler: + is active below
        // maxRange and - above zero. So with extendUp equal to maxRange, the upper + is drawn
        // dimmed and clicking it sends nothing.
        drawExtendButton(guiGraphics, centerX, centerY - EXTEND_BUTTON_SIZE, "-", mouseX, mouseY, replicateParams.extendUp() > 0);
        // Down
        drawExtendButton(guiGraphics, centerX, centerY + EXTEND_BUTTON_SIZE, "-", mouseX, mouseY, replicateParams.extendDown() > 0);
        drawExtendButton(guiGraphics, centerX, centerY  + EXTEND_BUTTON_SIZE*2, "+", mouseX, mouseY, replicateParams.extendDown() < maxRange);
        // Left
        drawExtendButton(guiGraphics, centerX - EXTEND_BUTTON_SIZE*2, centerY, "+", mouseX, mouseY, replicateParams.extendLeft() < maxRange);
        drawExtendButton(guiGraphics, centerX - EXTEND_BUTTON_SIZE, centerY, "-", mouseX, mouseY, replicateParams.extendLeft() > 0);
        // Right
        drawExtendButton(guiGraphics, centerX + EXTEND_BUTTON_SIZE, centerY, "-", mouseX, mouseY, replicateParams.extendRight() > 0);
        drawExtendButton(guiGraphics, centerX + EXTEND_BUTTON_SIZE*2, centerY, "+", mouseX, mouseY, replicateParams.extendRight() < maxRange);
        
        // Center block, with the current values written around it
        guiGraphics.m_280509_(centerX, centerY, centerX + EXTEND_BUTTON_SIZE, centerY + EXTEND_BUTTON_SIZE, 0xFF333333);
        // Each value label sits just outside the outer + button for its direction. U is 10 pixels
        // above the top button, at centerY - 46. D starts 2 pixels below the bottom button's edge
        // at centerY + 54. L is right-aligned to end 2 pixels left of the left button at centerX -
        // 36. R starts 2 pixels past the right button's edge at centerX + 54.
        String upText = "U:" + replicateParams.extendUp();
        String downText = "D:" + replicateParams.extendDown();
        String leftText = "L:" + replicateParams.extendLeft();
        String rightText = "R:" + replicateParams.extendRight();
        // centerX + 9 minus half the text width centers the label over the 18-pixel column; a
        // 24-pixel label starts at centerX - 3.
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(upText), centerX + EXTEND_BUTTON_SIZE/2 - client.f_91062_.m_92895_(upText)/2, centerY - EXTEND_BUTTON_SIZE * 2 - 10, 0xFFCCCCCC, false);
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(downText), centerX + EXTEND_BUTTON_SIZE/2 - client.f_91062_.m_92895_(downText)/2, centerY + EXTEND_BUTTON_SIZE * 3 + 2, 0xFFCCCCCC, false);
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(leftText), centerX - EXTEND_BUTTON_SIZE * 2 - client.f_91062_.m_92895_(leftText) - 2, centerY + 5, 0xFFCCCCCC, false);
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(rightText), centerX + EXTEND_BUTTON_SIZE * 3 + 2, centerY + 5, 0xFFCCCCCC, false);
        
        // === RIGHT SIDE: Drill Slots Preview ===
        
        // Header
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_("Arm Drills"), x + SLOTS_OFFSET_X + 60, y, 0xFFFFFFFF, true);
        
        // Left/Right labels
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_("Left"), x + SLOTS_OFFSET_X + 20, y + 12, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_("Right"), x + SLOTS_OFFSET_X + 140, y + 12, 0xFFAAAAAA, false);
        
        // Draw slots
        for (int i = 0; i < 8; i++) {
            // SLOT_POSITIONS, SLOT_TO_ARM and ARM_NAMES are read with the same index, so the three
            // arrays must stay in the same order and keep the eight entries the loop bound
            // assumes.
            int slotX = x + SLOT_POSITIONS[i][0];
            int slotY = y + SLOT_POSITIONS[i][1];
            
            // Slot background
            guiGraphics.m_280163_(FTechClientUtils.GUI_SLOT_TEXTURE, slotX - 1, slotY - 1, 0, 0, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
            
            // Drill item
            ItemStack drill = drillSlots.getDrillForArm(SLOT_TO_ARM[i]);
            // The background is drawn 18x18 starting one pixel up and left of the slot origin,
            // which frames the 16-pixel item area by one pixel on each side. A null or empty stack
            // leaves only the background and the label.
            if (drill != null && !drill.m_41619_()) {
                guiGraphics.m_280480_(drill, slotX, slotY);
                guiGraphics.m_280370_(client.f_91062_, drill, slotX, slotY);
            }
            
            // Slot label
            guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(ARM_NAMES[i]), slotX + 3, slotY + SLOT_SIZE, 0xFF888888, false);
        }
        
        // Tooltips
        int hoveredSlot = getSlotAt(mouseX, mouseY);
        // getSlotAt returns -1 when no slot is under the cursor. Otherwise the tooltip shows the
        // drill's item tooltip, or a two-line hint when the slot is empty.
        if (hoveredSlot >= 0) {
            ItemStack drill = drillSlots.getDrillForArm(SLOT_TO_ARM[hoveredSlot]);
            if (drill != null && !drill.m_41619_()) {
                guiGraphics.m_280153_(client.f_91062_, drill, mouseX, mouseY);
            } else {
                guiGraphics.m_280677_(client.f_91062_, 
                    java.util.List.of(Component.m_237113_("Empty - Click with drill to insert"), Component.m_237113_("Shift-click to quick transfer")), 
                    java.util.Optional.empty(), mouseX, mouseY);
            }
        }
        
        // This tooltip is drawn last. It never coincides with the slot tooltip because the toggle
        // button (x+10 to x+90) and the slots (from x+210) occupy separate areas.
        if (isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT)) {
            List<Component> tooltipLines = new ArrayList<>();
            tooltipLines.add(Component.m_237113_(enabled ? "Disable block operations" : "Enable block operations"));
            
            String keybind = FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING.m_90863_().getString();
            // The second line shows the binding's name unless m_90862_() returns true for it, in
            // which case it shows a fixed message instead.
            if (!FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING.m_90862_()) {
                tooltipLines.add(Component.m_237113_("Keybind: " + keybind).m_130938_(s -> s.m_178520_(0xAAAAAA)));
            } else {
                tooltipLines.add(Component.m_237113_("No keybind set").m_130938_(s -> s.m_178520_(0x888888)));
            }
            
            guiGraphics.m_280677_(client.f_91062_, tooltipLines, java.util.Optional.empty(), mouseX, mouseY);
        }
    }
    
    /**
     * Draws one 18x18 +/- button. The inactive check comes first, so an inactive button keeps the
     * darkest fill and dim border and text even when hovered; only active buttons lighten on
     * hover. The label is centered horizontally and placed 5 pixels from the top.
     */
    private void drawExtendButton(GuiGraphics guiGraphics, int bx, int by, String text, int mouseX, int mouseY, boolean active) {
        boolean hovered = isMouseOver(mouseX, mouseY, bx, by, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE);
        int color;
        if (!active) {
            color = 0xFF333333;
        } else if (hovered) {
            color = 0xFF666666;
        } else {
            color = 0xFF444444;
        }
        guiGraphics.m_280509_(bx, by, bx + EXTEND_BUTTON_SIZE, by + EXTEND_BUTTON_SIZE, color);
        guiGraphics.m_280637_(bx, by, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE, active ? 0xFF888888 : 0xFF555555);
        
        int textWidth = client.f_91062_.m_92895_(text);
        int textColor = active ? 0xFFFFFFFF : 0xFF666666;
        guiGraphics.m_280614_(client.f_91062_, Component.m_237113_(text), bx + (EXTEND_BUTTON_SIZE - textWidth) / 2, by + 5, textColor, false);
    }
    
    /**
     * Half-open hit test: the left and top edges count as inside, the right and bottom do not, so
     * a 20-pixel-high button at y 25 covers rows 25 through 44. A zero width or height never
     * matches.
     */
    private boolean isMouseOver(double mouseX, double mouseY, int bx, int by, int w, int h) {
        return mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + h;
    }
    
    /**
     * Returns the index of the first slot whose 16x16 area (SLOT_SIZE less 2) contains the point,
     * or -1. The area starts at the slot origin, matching the drawn item rather than the larger
     * background. No two slot areas overlap, so the first match is the only one.
     */
    private int getSlotAt(double mouseX, double mouseY) {
        for (int i = 0; i < 8; i++) {
            int slotX = x + SLOT_POSITIONS[i][0];
            int slotY = y + SLOT_POSITIONS[i][1];
            if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE - 2 && mouseY >= slotY && mouseY < slotY + SLOT_SIZE - 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles left clicks only; other buttons return false without sending anything. Controls are
     * tried in order: toggle, the eight extend buttons, then the drill slots. The first hit sends
     * one network message and returns true. A click on a dimmed extend button fails its guard,
     * matches nothing after it, and returns false.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        
        ItemStack currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        // Without a worn backpack there are no current values to build the new params from, so the
        // click is not handled.
        if (currentBackpack == null) return false;
        
        BackpackBuildInstructionsReplicateParamsComponent replicateParams = BackpackItem.getReplicateParams(currentBackpack);
        
        // Toggle button
        int toggleX = x + TOGGLE_BUTTON_X;
        int toggleY = y  + TOGGLE_BUTTON_Y;
        if (isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT)) {
            // Every message carries all five values; here the four extend values are resent
            // unchanged and only enabled is flipped.
            sendReplicateParams(!replicateParams.enabled(), replicateParams.extendLeft(), replicateParams.extendRight(), replicateParams.extendUp(), replicateParams.extendDown());
            return true;
        }
        
        int centerX = x + EXTEND_CENTER_X;
        int centerY = y  + EXTEND_CENTER_Y;

        
        // The guard matches the active flag used when drawing. Example: with maxRange 2 and
        // extendUp 1, this sends 2 for up and the other four values unchanged; at extendUp 2 the
        // guard fails and nothing is sent.
        if (isMouseOver(mouseX, mouseY, centerX, centerY - EXTEND_BUTTON_SIZE * 2, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendUp() < maxRange) {
            sendReplicateParams(replicateParams.enabled(), replicateParams.extendLeft(), replicateParams.extendRight(), Mth.m_14045_(replicateParams.extendUp() + 1, 0, maxRange), replicateParams.extendDown());
            return true;
        }
        // Decrease buttons need a value above zero, so these controls never send a negative value:
        // extendUp 1 sends 0, and at 0 the click is ignored.
        if (isMouseOver(mouseX, mouseY, centerX, centerY - EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendUp() > 0) {
            sendReplicateParams(replicateParams.enabled(), replicateParams.extendLeft(), replicateParams.extendRight(), Mth.m_14045_(replicateParams.extendUp() - 1, 0, maxRange), replicateParams.extendDown());
            return true;
        }
        if (isMouseOver(mouseX, mouseY, centerX, centerY + EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendDown() > 0) {
            sendReplicateParams(replicateParams.enabled(), replicateParams.extendLeft(), replicateParams.extendRight(), replicateParams.extendUp(), Mth.m_14045_(replicateParams.extendDown() - 1, 0, maxRange));
            return true;
        }
        if (isMouseOver(mouseX, mouseY, centerX, centerY + EXTEND_BUTTON_SIZE*2, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendDown() < maxRange) {
            sendReplicateParams(replicateParams.enabled(), replicateParams.extendLeft(), replicateParams.extendRight(), replicateParams.extendUp(), Mth.m_14045_(replicateParams.extendDown() + 1, 0, maxRange));
            return true;
        }
        // Left and right follow the same pattern along x: the outer button at centerX - 36 raises
        // extendLeft, and the inner one at centerX - 18 lowers it.
        if (isMouseOver(mouseX, mouseY, centerX - EXTEND_BUTTON_SIZE * 2, centerY, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendLeft() < maxRange) {
            sendReplicateParams(replicateParams.enabled(), Mth.m_14045_(replicateParams.extendLeft() + 1, 0, maxRange), replicateParams.extendRight(), replicateParams.extendUp(), replicateParams.extendDown());
            return true;
        }
        if (isMouseOver(mouseX, mouseY, centerX - EXTEND_BUTTON_SIZE, centerY, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendLeft() > 0) {
            sendReplicateParams(replicateParams.enabled(), Mth.m_14045_(replicateParams.extendLeft() - 1, 0, maxRange), replicateParams.extendRight(), replicateParams.extendUp(), replicateParams.extendDown());
            return true;
        }
        if (isMouseOver(mouseX, mouseY, centerX + EXTEND_BUTTON_SIZE, centerY, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendRight() > 0) {
            sendReplicateParams(replicateParams.enabled(), replicateParams.extendLeft(), Mth.m_14045_(replicateParams.extendRight() - 1, 0, maxRange), replicateParams.extendUp(), replicateParams.extendDown());
            return true;
        }
        if (isMouseOver(mouseX, mouseY, centerX + EXTEND_BUTTON_SIZE * 2, centerY, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && replicateParams.extendRight() < maxRange) {
            sendReplicateParams(replicateParams.enabled(), replicateParams.extendLeft(), Mth.m_14045_(replicateParams.extendRight() + 1, 0, maxRange), replicateParams.extendUp(), replicateParams.extendDown());
            return true;
        }
        
        // Drill slots
        int hoveredSlot = getSlotAt(mouseX, mouseY);
        // Sends the arm's ordinal rather than the slot index, along with false and the current
        // Screen.m_96638_() value; the widget itself changes nothing on a slot click.
        if (hoveredSlot >= 0) {
            FTechEquipmentNetworking.sendDrillSlotAction(SLOT_TO_ARM[hoveredSlot].ordinal(), false, Screen.m_96638_());
            return true;
        }
        
        return false;
    }
    
    /**
     * Forwards the values in the order enabled, left, right, up, down. Each caller puts its
     * changed value in its own position, so keep this order when editing calls.
     */
    private void sendReplicateParams(boolean enabled, int extendLeft, int extendRight, int extendUp, int extendDown) {
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(enabled, extendLeft, extendRight, extendUp, extendDown);
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    /**
     * Reports no narration priority, and the narration method below writes nothing.
     */
    @Override
    public NarratableEntry.NarrationPriority m_142684_() {
        return NarrationPriority.NONE;
    }

    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {}
}
