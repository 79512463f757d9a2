/*
 * Draws the locomotion panel on the backpack inventory screen. It shows whether locomotion is on
 * for the backpack the local player wears and, while it is on, how many arms are grabbing compared
 * with the required minimum. Below that are a toggle button and three lines of help text. Drawing
 * and clicks both fetch the player's backpack again on each call and do nothing when there is
 * none. A click on the button sends the opposite of the current state to the networking class, and
 * the panel's text changes only when the backpack reports the new state. Focus is held in a field,
 * and narration is off.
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
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.LocomotionController;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

@OnlyIn(Dist.CLIENT)
public class BackpackLocomotionWidget implements Renderable, GuiEventListener, NarratableEntry {
    private final BackpackInventoryScreen parent;
    private final Minecraft client;
    /**
     * Origin after the constructor's shift of 20 right and 10 down; all positions below are
     * offsets from it.
     */
    private final int x;
    private final int y;
    private final ItemStack backpack;
    private boolean focused;
    
    private static final int BUTTON_WIDTH = 80;
    private static final int BUTTON_HEIGHT = 20;
    
    public BackpackLocomotionWidget(BackpackInventoryScreen parent, Minecraft client, int x, int y, ItemStack backpack) {
        this.parent = parent;
        this.client = client;
        // Passed (100, 50), the origin becomes (120, 60), so the button spans x 190 to 269 and y
        // 125 to 144.
        this.x = x + 20;
        this.y = y + 10;
        this.backpack = backpack;
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // State comes from the backpack on the local player at draw time, not from the stack given
        // to the constructor; with none found, nothing is drawn.
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return;
        
        boolean enabled = BackpackItem.isLocomotionEnabled(currentBackpack);
        // The grabbing count is taken on every draw but only shown while locomotion is enabled.
        int grabbingArms = LocomotionController.countGrabbingArms(currentBackpack);
        
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Locomotion Configuration"),
            x + 50, y, 0xFFFFFFFF, true);
        
        String stateText = "Locomotion: " + (enabled ? "Enabled" : "Disabled");
        int stateColor = enabled ? 0xFF00FF00 : 0xFFFF6666;
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_(stateText),
            x + 50, y + 30, stateColor, true);
        
        if (enabled) {
            // The line shows the current count over the minimum with a plus: were the minimum 3
            // with two arms grabbing, it reads "Arms Grabbing: 2/3+". The colour switches once the
            // count reaches the minimum, so an equal count counts as enough.
            String armsText = "Arms Grabbing: " + grabbingArms + "/" + LocomotionController.MIN_ARMS_FOR_LOCOMOTION + "+";
            int armsColor = grabbingArms >= LocomotionController.MIN_ARMS_FOR_LOCOMOTION ? 0xFF00FF00 : 0xFFFFAA00;
            guiGraphics.m_280614_(client.f_91062_,
                Component.m_237113_(armsText),
                x + 50, y + 45, armsColor, false);
        }
        
        // The button sits lower here than in the item pickup panel, leaving room for the arms line
        // at y + 45.
        int buttonX = x + 70;
        int buttonY = y + 65;
        // Left and top edges are inside, right and bottom edges outside: with buttonX 190, x 190
        // hits and x 270 misses.
        boolean hovered = mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
                          mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT;
        
        int buttonColor = hovered ? 0xFF666666 : 0xFF444444;
        guiGraphics.m_280509_(buttonX, buttonY, buttonX + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT, buttonColor);
        guiGraphics.m_280637_(buttonX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT, 0xFF888888);
        
        // The label names the action a click takes, the reverse of the current state, and is
        // centred by integer halving of the spare width; for example, a 30-pixel label starts (80
        // - 30) / 2 = 25 pixels in.
        String buttonText = enabled ? "Disable" : "Enable";
        int textWidth = client.f_91062_.m_92895_(buttonText);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_(buttonText),
            buttonX + (BUTTON_WIDTH - textWidth) / 2, buttonY + 6, 0xFFFFFFFF, false);
        
        // The help lines sit 12 pixels apart below the button; the middle one takes the minimum
        // from LocomotionController, so it matches the arms line.
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Arms grab block surfaces to propel you."),
            x, y + 100, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Requires " + LocomotionController.MIN_ARMS_FOR_LOCOMOTION + "+ arms grabbing to hover."),
            x, y + 112, 0xFFAAAAAA, false);
        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Use WASD to move, Space to rise, Crouch to fall."),
            x, y + 124, 0xFFAAAAAA, false);
        
        // This uses the same bounds as the hover test, so the tooltip shows exactly while the
        // button has its hovered fill.
        if (mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
            mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT) {
            
            List<Component> tooltipLines = new ArrayList<>();
            tooltipLines.add(Component.m_237113_(enabled ? "Disable locomotion" : "Enable locomotion"));
            
            // The key name is read either way but used only in the bound branch.
            String keybind = FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING.m_90863_().getString();
            // An unbound key is shown as "No keybind set".
            if (!FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING.m_90862_()) {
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
        // Presses with any button other than 0 are left unhandled.
        if (button != 0) return false;
        
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        // Without a backpack on the player, the click is refused even when it lands over the
        // button.
        if (currentBackpack == null) return false;
        
        // These coordinates must match the ones in the drawing method, or the clickable area and
        // the drawn button would disagree.
        int buttonX = x + 70;
        int buttonY = y + 65;
        if (mouseX >= buttonX && mouseX < buttonX + BUTTON_WIDTH &&
            mouseY >= buttonY && mouseY < buttonY + BUTTON_HEIGHT) {
            // The new state is the negation of the value read now, so each accepted click asks for
            // a flip; the panel itself changes only when isLocomotionEnabled later returns the new
            // value.
            boolean currentlyEnabled = BackpackItem.isLocomotionEnabled(currentBackpack);
            FTechEquipmentNetworking.sendLocomotionToggle(!currentlyEnabled);
            return true;
        }
        
        return false;
    }
    
    @Override
    public void m_93692_(boolean focused) {
        // Focus is stored only; nothing in this class reads it except the method below.
        this.focused = focused;
    }
    
    @Override
    public boolean m_93696_() {
        return focused;
    }
    
    @Override
    public NarrationPriority m_142684_() {
        // Narration is disabled, and the output method below adds nothing.
        return NarrationPriority.NONE;
    }
    
    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {
    }
}
