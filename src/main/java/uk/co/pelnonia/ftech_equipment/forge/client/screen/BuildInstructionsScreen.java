package uk.co.pelnonia.ftech_equipment.forge.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * Opened by the build instructions key. Edits the replicate settings of the worn backpack: the
 * enabled toggle and how far the copies extend left, right, up and down, each from 0 to the
 * backpack's range. It keeps no state of its own; every frame and click reads the settings from
 * the player's backpack, and every change is sent to the server.
 */
public class BuildInstructionsScreen extends Screen {
    private static final int PANEL_WIDTH = 200;
    private static final int PANEL_HEIGHT = 170;

    private static final int TOGGLE_BUTTON_X = 10;
    private static final int TOGGLE_BUTTON_Y = 25;
    private static final int TOGGLE_BUTTON_WIDTH = 80;
    private static final int TOGGLE_BUTTON_HEIGHT = 20;

    /**
     * Centre cell of the size cross, relative to the panel. On each axis the '-' button is 18 px
     * from the centre and the '+' button 36 px out.
     */
    private static final int EXTEND_CENTER_X = (PANEL_WIDTH - 18) / 2;
    private static final int EXTEND_CENTER_Y = 100;
    private static final int EXTEND_BUTTON_SIZE = 18;

    /**
     * Per side, in the order left, right, up, down: the x and y step from the centre cell towards
     * that side. The '-' button is one step out, the '+' button two.
     */
    private static final int[][] SIDE_STEPS = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
    private static final String[] SIDE_NAMES = {"L", "R", "U", "D"};

    public BuildInstructionsScreen() {
        super(Component.m_237113_("Build Instructions"));
    }

    private int getPanelX() {
        return (this.f_96543_ - PANEL_WIDTH) / 2;
    }

    private int getPanelY() {
        return (this.f_96544_ - PANEL_HEIGHT) / 2;
    }

    private static int[] getExtends(BackpackBuildInstructionsReplicateParamsComponent params) {
        return new int[] {params.extendLeft(), params.extendRight(), params.extendUp(), params.extendDown()};
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);

        int panelX = getPanelX();
        int panelY = getPanelY();
        guiGraphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE0202020);
        guiGraphics.m_280637_(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF888888);

        guiGraphics.m_280614_(this.f_96547_, this.f_96539_,
            panelX + (PANEL_WIDTH - this.f_96547_.m_92852_(this.f_96539_)) / 2, panelY + 8, 0xFFFFFFFF, true);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        // With no backpack on the player only the panel is drawn, and clicks do nothing.
        if (backpack == null) return;

        BackpackBuildInstructionsReplicateParamsComponent params = BackpackItem.getReplicateParams(Minecraft.m_91087_().f_91074_);
        int maxRange = BackpackItem.getMaxRange(backpack);
        boolean enabled = params.enabled();

        // Toggle button, with the state written to its right
        int toggleX = panelX + TOGGLE_BUTTON_X;
        int toggleY = panelY + TOGGLE_BUTTON_Y;
        boolean toggleHovered = isMouseOver(mouseX, mouseY, toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT);
        guiGraphics.m_280509_(toggleX, toggleY, toggleX + TOGGLE_BUTTON_WIDTH, toggleY + TOGGLE_BUTTON_HEIGHT, toggleHovered ? 0xFF666666 : 0xFF444444);
        guiGraphics.m_280637_(toggleX, toggleY, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT, 0xFF888888);

        String toggleText = enabled ? "Disable" : "Enable";
        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_(toggleText),
            toggleX + (TOGGLE_BUTTON_WIDTH - this.f_96547_.m_92895_(toggleText)) / 2, toggleY + 6, 0xFFFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_(enabled ? "Enabled" : "Disabled"),
            toggleX + TOGGLE_BUTTON_WIDTH + 10, toggleY + 6, enabled ? 0xFF00FF00 : 0xFFFF6666, true);

        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_("Range: " + maxRange),
            panelX + TOGGLE_BUTTON_X, panelY + 52, 0xFFAAAAAA, false);

        // Size cross: the centre cell, and per side a '-' and a '+' button with the value
        // written beyond the '+'
        int centerX = panelX + EXTEND_CENTER_X;
        int centerY = panelY + EXTEND_CENTER_Y;
        guiGraphics.m_280509_(centerX, centerY, centerX + EXTEND_BUTTON_SIZE, centerY + EXTEND_BUTTON_SIZE, 0xFF333333);

        int[] extendValues = getExtends(params);
        for (int side = 0; side < 4; side++) {
            int stepX = SIDE_STEPS[side][0] * EXTEND_BUTTON_SIZE;
            int stepY = SIDE_STEPS[side][1] * EXTEND_BUTTON_SIZE;

            drawExtendButton(guiGraphics, centerX + stepX, centerY + stepY, "-", mouseX, mouseY, extendValues[side] > 0);
            drawExtendButton(guiGraphics, centerX + stepX * 2, centerY + stepY * 2, "+", mouseX, mouseY, extendValues[side] < maxRange);

            String valueText = SIDE_NAMES[side] + ":" + extendValues[side];
            int valueWidth = this.f_96547_.m_92895_(valueText);
            // The label's centre is three steps out, so it sits just beyond the '+' button.
            int labelX = centerX + stepX * 3 + (EXTEND_BUTTON_SIZE - valueWidth) / 2;
            int labelY = centerY + stepY * 3 + 5;
            guiGraphics.m_280614_(this.f_96547_, Component.m_237113_(valueText), labelX, labelY, 0xFFCCCCCC, false);
        }
    }

    private void drawExtendButton(GuiGraphics guiGraphics, int bx, int by, String text, int mouseX, int mouseY, boolean active) {
        boolean hovered = isMouseOver(mouseX, mouseY, bx, by, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE);
        int color;
        // An inactive button keeps its dark colour even when hovered.
        if (!active) {
            color = 0xFF333333;
        } else if (hovered) {
            color = 0xFF666666;
        } else {
            color = 0xFF444444;
        }
        guiGraphics.m_280509_(bx, by, bx + EXTEND_BUTTON_SIZE, by + EXTEND_BUTTON_SIZE, color);
        guiGraphics.m_280637_(bx, by, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE, active ? 0xFF888888 : 0xFF555555);

        int textWidth = this.f_96547_.m_92895_(text);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_(text), bx + (EXTEND_BUTTON_SIZE - textWidth) / 2, by + 5, active ? 0xFFFFFFFF : 0xFF666666, false);
    }

    /**
     * Half-open test, so adjacent 18 px buttons never both match.
     */
    private boolean isMouseOver(double mouseX, double mouseY, int bx, int by, int w, int h) {
        return mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + h;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (backpack == null) return super.m_6375_(mouseX, mouseY, button);

        // Every message carries all five values; the ones not clicked are copied from this
        // snapshot.
        BackpackBuildInstructionsReplicateParamsComponent params = BackpackItem.getReplicateParams(Minecraft.m_91087_().f_91074_);
        int maxRange = BackpackItem.getMaxRange(backpack);
        int[] extendValues = getExtends(params);

        int panelX = getPanelX();
        int panelY = getPanelY();
        if (isMouseOver(mouseX, mouseY, panelX + TOGGLE_BUTTON_X, panelY + TOGGLE_BUTTON_Y, TOGGLE_BUTTON_WIDTH, TOGGLE_BUTTON_HEIGHT)) {
            sendReplicateParams(!params.enabled(), extendValues);
            return true;
        }

        int centerX = panelX + EXTEND_CENTER_X;
        int centerY = panelY + EXTEND_CENTER_Y;
        for (int side = 0; side < 4; side++) {
            int stepX = SIDE_STEPS[side][0] * EXTEND_BUTTON_SIZE;
            int stepY = SIDE_STEPS[side][1] * EXTEND_BUTTON_SIZE;

            // As drawn: a click on an inactive button falls through and is not consumed.
            int change = 0;
            if (isMouseOver(mouseX, mouseY, centerX + stepX, centerY + stepY, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && extendValues[side] > 0) {
                change = -1;
            } else if (isMouseOver(mouseX, mouseY, centerX + stepX * 2, centerY + stepY * 2, EXTEND_BUTTON_SIZE, EXTEND_BUTTON_SIZE) && extendValues[side] < maxRange) {
                change = 1;
            }

            if (change != 0) {
                extendValues[side] = Mth.m_14045_(extendValues[side] + change, 0, maxRange);
                sendReplicateParams(params.enabled(), extendValues);
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * extendValues is in the order left, right, up, down.
     */
    private void sendReplicateParams(boolean enabled, int[] extendValues) {
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(enabled, extendValues[0], extendValues[1], extendValues[2], extendValues[3]);
    }

    /**
     * The screen does not pause the game, so the settings sent from it come back from the server
     * while it is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
