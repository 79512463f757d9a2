/*
 * Draws a panel on the backpack inventory screen that shows whether item pickup is on for the
 * backpack the local player wears, with one button to flip it. The drawing method and the click
 * method both look up the player's backpack again on each call, and both do nothing when none is
 * found. A click on the button sends the opposite of the current state to the networking class and
 * changes nothing locally. The label and button text change only once the backpack reports the new
 * state. Focus is kept in a plain field, and narration is switched off.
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
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

@OnlyIn(Dist.CLIENT)
public class BackpackItemPickupWidget implements Renderable, GuiEventListener, NarratableEntry {
    private final BackpackInventoryScreen parent;
    private final Minecraft client;
    /**
     * Origin of the panel after the constructor's shift; every position below is an offset from
     * it.
     */
    private final int x;
    private final int y;
    private final ItemStack backpack;
    private boolean focused;
    
    private static final int BUTTON_WIDTH = 80;
    private static final int BUTTON_HEIGHT = 20;
    
    public BackpackItemPickupWidget(BackpackInventoryScreen parent, Minecraft client, int x, int y, ItemStack backpack) {
        this.parent = parent;
        this.client = client;
        // The origin is moved 20 right and 10 down from the given point: passed (100, 50), the
        // widget stores (120, 60), which puts the button at x 180 to 259 and y 110 to 129.
        this.x = x + 20;
        this.y = y + 10;
        this.backpack = backpack;
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // The state shown comes from the backpack on the local player at this moment, looked up
        // again on every call rather than taken from the stack given to the constructor; with no
        // backpack found the whole panel is skipped.
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return;
        
        boolean enabled = BackpackItem.isItemPickupEnabled(currentBackpack);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Item Pickup Configuration"),
            x + 40, y, 0xFFFFFFFF, true);
        
        String stateText = "Item Pickup: " + (enabled ? "Enabled" : "Disabled");
        int stateColor = enabled ? 0xFF00FF00 : 0xFFFF6666;
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_(stateText),
            x + 40, y + 30, stateColor, true);
        
        int buttonX = x + 60;
        int buttonY = y + 50;
        // The hit test includes the left and top edges and excludes the right and bottom ones:
        // with buttonX 180, mouse x 180 counts and 260 does not.
        boolean hovered = mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
                          mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT;
        
        // Hovering only changes the fill colour chosen here; the outline colour stays fixed.
        int buttonColor = hovered ? 0xFF666666 : 0xFF444444;
        guiGraphics.m_280509_(buttonX, buttonY, buttonX + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT, buttonColor);
        guiGraphics.m_280637_(buttonX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT, 0xFF888888);
        
        // The button names the action a click would take, which is the opposite of the current
        // state.
        String buttonText = enabled ? "Disable" : "Enable";
        int textWidth = client.f_91062_.m_92895_(buttonText);
        // Text is centred by halving the spare width with integer division: a 36-pixel label
        // starts (80 - 36) / 2 = 22 pixels in.
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_(buttonText),
            buttonX + (BUTTON_WIDTH - textWidth) / 2, buttonY + 6, 0xFFFFFFFF, false);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("When enabled, the backpack's arms will"),
            x, y + 85, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("automatically pick up nearby items."),
            x, y + 97, 0xFFAAAAAA, false);
        
        // The tooltip uses the same bounds as the hover test above, so it appears exactly while
        // the button has its hovered fill.
        if (mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
            mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT) {
            
            List<Component> tooltipLines = new ArrayList<>();
            tooltipLines.add(Component.m_237113_(enabled ? "Disable item pickup" : "Enable item pickup"));
            
            // The key name is fetched either way but only appears in the first branch below.
            String keybind = FTechEquipmentKeybindings.BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING.m_90863_().getString();
            // An unbound key shows "No keybind set" rather than the key's "Not Bound" name.
            if (!FTechEquipmentKeybindings.BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING.m_90862_()) {
                tooltipLines.add(Component.m_237113_("Keybind: " + keybind).m_130938_(s -> s.m_178520_(0xAAAAAA)));
            } else {
                tooltipLines.add(Component.m_237113_("No keybind set").m_130938_(s -> s.m_178520_(0x888888)));
            }
            
            guiGraphics.m_280677_(client.f_91062_, tooltipLines, 
                Optional.empty(), mouseX, mouseY);
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any button other than 0 returns false, leaving the press unhandled.
        if (button != 0) return false;
        
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return false;
        
        int buttonX = x + 60;
        int buttonY = y + 50;
        if (mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
            mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT) {
            // The request is built from the state read now, not from what was last drawn, so each
            // accepted click asks for a flip; the label changes only once isItemPickupEnabled
            // returns the new value.
            boolean currentlyEnabled = BackpackItem.isItemPickupEnabled(currentBackpack);
            FTechEquipmentNetworking.sendItemPickupToggle(!currentlyEnabled);
            return true;
        }
        
        return false;
    }
    
    @Override
    public void m_93692_(boolean focused) {
        // Focus is only stored; in this class nothing reads it except the method below.
        this.focused = focused;
    }
    
    @Override
    public boolean m_93696_() {
        return focused;
    }
    
    @Override
    public NarrationPriority m_142684_() {
        // Narration is turned off for this panel, and the output method below adds nothing.
        return NarrationPriority.NONE;
    }
    
    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {
    }
}
