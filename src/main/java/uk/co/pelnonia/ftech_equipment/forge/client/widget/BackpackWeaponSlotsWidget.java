/*
 * Draws the combat panel of the backpack inventory screen. On the left are an attack toggle with
 * its state and help text, and on the right are eight weapon slots, one per arm. Drawing and
 * clicking both look up the local player's backpack afresh and do nothing without one, and slot
 * contents come from the backpack's weapon slots component. Three parallel arrays tie each slot
 * index to its position, its arm and its short label, and getSlotAt turns a mouse point into that
 * index for both tooltips and clicks. Clicks never change state locally: they send either an
 * attack toggle or a slot action for the arm to the networking class.
 */
package uk.co.pelnonia.ftech_equipment.forge.client.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import uk.co.pelnonia.f_tech.client.FTechClientUtils;
import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackWeaponSlotsComponent;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

@OnlyIn(Dist.CLIENT)
public class BackpackWeaponSlotsWidget implements Renderable, GuiEventListener, NarratableEntry {
    private final BackpackInventoryScreen parent;
    private final Minecraft client;
    private final int x;
    private final int y;
    private final ItemStack backpack;
    private boolean focused;
    
    /**
     * Size of the drawn slot background; hit testing in getSlotAt uses a 16-pixel square at the
     * item point instead.
     */
    private static final int SLOT_SIZE = 18;
    
    /**
     * Shifts the whole slot grid and its headings 200 pixels right of the origin, clear of the
     * toggle column.
     */
    private static final int SLOTS_OFFSET_X = 200;
    
    // Slot offsets from the widget origin: four left arms, then four right arms
    private static final int[][] SLOT_POSITIONS = {
        {SLOTS_OFFSET_X + 55, 25},
        {SLOTS_OFFSET_X + 35, 50},
        {SLOTS_OFFSET_X + 20, 75},
        {SLOTS_OFFSET_X + 10, 100},
        {SLOTS_OFFSET_X + 115, 25},
        {SLOTS_OFFSET_X + 135, 50},
        {SLOTS_OFFSET_X + 150, 75},
        {SLOTS_OFFSET_X + 160, 100}
    };
    
    /**
     * Index i here must match SLOT_POSITIONS[i] and ARM_NAMES[i], and the loops hard-code eight
     * entries for each array.
     */
    private static final BackpackArm[] SLOT_TO_ARM = {
        BackpackArm.TOP_LEFT_UPPER,
        BackpackArm.TOP_LEFT,
        BackpackArm.TOP_LEFT_LOWER,
        BackpackArm.LEFT,
        BackpackArm.TOP_RIGHT_UPPER,
        BackpackArm.TOP_RIGHT,
        BackpackArm.TOP_RIGHT_LOWER,
        BackpackArm.RIGHT
    };
    
    /**
     * Short labels drawn under each slot, in the same order as SLOT_TO_ARM.
     */
    private static final String[] ARM_NAMES = {"UL", "TL", "LL", "L", "UR", "TR", "LR", "R"};
    
    /**
     * Offsets of the combat toggle button from the origin; both drawing and click handling read
     * these, so the drawn button and its clickable area stay in step.
     */
    private static final int TOGGLE_BUTTON_X = 10;
    private static final int TOGGLE_BUTTON_Y = 25;
    private static final int TOGGLE_BUTTON_WIDTH = 80;
    private static final int TOGGLE_BUTTON_HEIGHT = 20;
    
    public BackpackWeaponSlotsWidget(BackpackInventoryScreen parent, Minecraft client, int x, int y, ItemStack backpack) {
        this.parent = parent;
        this.client = client;
        // x is kept as passed and only y shifts by 10: passed (100, 50), the origin is (100, 60)
        // and the toggle button spans x 110 to 189 and y 85 to 104.
        this.x = x;
        this.y = y + 10;
        this.backpack = backpack;
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // The live backpack is read on every call, and without one nothing is drawn.
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return;
        
        BackpackWeaponSlotsComponent weaponSlots = BackpackItem.getWeaponSlots(currentBackpack);
        boolean enabled = BackpackItem.isAttackEnabled(currentBackpack);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Combat Mode"),
            x + 10, y, 0xFFFFFFFF, true);
        
        String stateText = enabled ? "Enabled" : "Disabled";
        int stateColor = enabled ? 0xFF00FF00 : 0xFFFF6666;
        // The state word sits 10 pixels right of the button's right edge and 5 down from its top,
        // since x + 10 + 80 + 10 = x + 100.
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_(stateText),
            x + 10 + TOGGLE_BUTTON_WIDTH + 10, y + TOGGLE_BUTTON_Y + 5, stateColor, true);
        
        int toggleX = x + TOGGLE_BUTTON_X;
        int toggleY = y + TOGGLE_BUTTON_Y;
        boolean toggleHovered = isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT);
        
        int buttonColor = toggleHovered ? 0xFF666666 : 0xFF444444;
        guiGraphics.m_280509_(toggleX, toggleY, toggleX + TOGGLE_BUTTON_WIDTH, toggleY + TOGGLE_BUTTON_HEIGHT, buttonColor);
        guiGraphics.m_280637_(toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT, 0xFF888888);
        
        // The button names the action, which is the opposite of the current state, and is centred
        // by integer halving: a 36-pixel label starts (80 - 36) / 2 = 22 pixels in.
        String toggleText = enabled ? "Disable" : "Enable";
        int toggleTextWidth = client.f_91062_.m_92895_(toggleText);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_(toggleText),
            toggleX + (TOGGLE_BUTTON_WIDTH - toggleTextWidth) / 2, toggleY + 6, 0xFFFFFFFF, false);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("When enabled, arms will"),
            x + 10, y + 60, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("attack nearby hostile mobs"),
            x + 10, y + 72, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("with equipped weapons."),
            x + 10, y + 84, 0xFFAAAAAA, false);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Arm Weapons"),
            x + SLOTS_OFFSET_X + 55, y, 0xFFFFFFFF, true);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Left"),
            x + SLOTS_OFFSET_X + 20, y + 12, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Right"),
            x + SLOTS_OFFSET_X + 140, y + 12, 0xFFAAAAAA, false);
        
        // For each index, the 18-pixel background starts one pixel up and left of the item point.
        // The stack is passed to the two item calls only when it is non-null and not empty. The
        // label sits 3 pixels right of the item point at slotY + 18, one pixel below the
        // background's bottom edge.
        for (int i = 0; i < 8; i++) {
            int slotX = x + SLOT_POSITIONS[i][0];
            int slotY = y + SLOT_POSITIONS[i][1];
            
            guiGraphics.m_280163_(
                FTechClientUtils.GUI_SLOT_TEXTURE,
                slotX - 1, slotY - 1,
                0.0F, 0.0F,
                SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE
            );
            
            ItemStack weapon = weaponSlots.getWeaponForArm(SLOT_TO_ARM[i]);
            if (weapon != null && !weapon.m_41619_()) {
                guiGraphics.m_280480_(weapon, slotX, slotY);
                guiGraphics.m_280370_(client.f_91062_, weapon, slotX, slotY);
            }
            
            guiGraphics.m_280614_(client.f_91062_,
                Component.m_237113_(ARM_NAMES[i]),
                slotX + 3, slotY + SLOT_SIZE, 0xFF888888, false);
        }
        
        // Hovering a slot gives either a tooltip built from the stored weapon or, for a null or
        // empty slot, two lines of usage help.
        int hoveredSlot = getSlotAt(mouseX, mouseY);
        if (hoveredSlot >= 0) {
            ItemStack weapon = weaponSlots.getWeaponForArm(SLOT_TO_ARM[hoveredSlot]);
            if (weapon != null && !weapon.m_41619_()) {
                guiGraphics.m_280153_(client.f_91062_, weapon, mouseX, mouseY);
            } else {
                guiGraphics.m_280677_(client.f_91062_, 
                    List.of(
                        Component.m_237113_("Empty - Click with sword/axe to insert"),
                        Component.m_237113_("Shift-click to quick transfer")
                    ), 
                    Optional.empty(), mouseX, mouseY);
            }
        }
        
        if (isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT)) {
            List<Component> tooltipLines = new ArrayList<>();
            tooltipLines.add(Component.m_237113_(enabled ? "Disable combat mode" : "Enable combat mode"));
            
            // The key name is read either way but only shown when the key is bound.
            String keybind = FTechEquipmentKeybindings.BACKPACK_ATTACK_TOGGLE_KEYBINDING.m_90863_().getString();
            if (!FTechEquipmentKeybindings.BACKPACK_ATTACK_TOGGLE_KEYBINDING.m_90862_()) {
                tooltipLines.add(Component.m_237113_("Keybind: " + keybind).m_130938_(s -> s.m_178520_(0xAAAAAA)));
            } else {
                tooltipLines.add(Component.m_237113_("No keybind set").m_130938_(s -> s.m_178520_(0x888888)));
            }
            
            guiGraphics.m_280677_(client.f_91062_, tooltipLines, 
                Optional.empty(), mouseX, mouseY);
        }
    }
    
    /**
     * Half-open rectangle test with left and top edges inside and right and bottom edges outside;
     * for example, with bx 110 and w 80, x 110 hits and x 190 misses.
     */
    private boolean isMouseOver(double mouseX, double mouseY, int bx, int by, int w, int h) {
        return mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + h;
    }
    
    /**
     * Returns the index of the first slot whose 16-by-16 area, starting at the slot's item point,
     * contains the mouse, or -1 for none. With origin (100, 60), slot 0 covers x 355 to 370 and y
     * 85 to 100, and the background's one-pixel rim does not count.
     */
    private int getSlotAt(double mouseX, double mouseY) {
        for (int i = 0; i < 8; i++) {
            int slotX = x + SLOT_POSITIONS[i][0];
            int slotY = y + SLOT_POSITIONS[i][1];
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; other buttons return false.
        if (button != 0) return false;
        
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return false;
        
        // The toggle is tested before the slots; with the current offsets the two areas do not
        // overlap, so the order only matters if the layout changes.
        int toggleX = x + TOGGLE_BUTTON_X;
        int toggleY = y + TOGGLE_BUTTON_Y;
        if (isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT)) {
            boolean currentlyEnabled = BackpackItem.isAttackEnabled(currentBackpack);
            // Sends the opposite of the state read now; the panel text flips only when
            // isAttackEnabled later returns the new value.
            FTechEquipmentNetworking.sendAttackToggle(!currentlyEnabled);
            return true;
        }
        
        int hoveredSlot = getSlotAt(mouseX, mouseY);
        if (hoveredSlot >= 0) {
            // The arm travels as its enum ordinal, so reordering BackpackArm's constants changes
            // what this message refers to; the second argument is always false here, and the third
            // is read from Screen at click time.
            FTechEquipmentNetworking.sendWeaponSlotAction(SLOT_TO_ARM[hoveredSlot].ordinal(), false, Screen.m_96638_());
            return true;
        }
        
        return false;
    }
    
    @Override
    public void m_93692_(boolean focused) {
        // Focus is only stored; the method below is its only reader in this class.
        this.focused = focused;
    }
    
    @Override
    public boolean m_93696_() {
        return focused;
    }
    
    @Override
    public NarrationPriority m_142684_() {
        // Narration is off, and the output method below writes nothing.
        return NarrationPriority.NONE;
    }
    
    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {
    }
}
