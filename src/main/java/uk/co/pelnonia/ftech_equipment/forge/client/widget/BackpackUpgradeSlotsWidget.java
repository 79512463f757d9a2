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
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import uk.co.pelnonia.f_tech.client.FTechClientUtils;
import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackUpgradeSlotsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.BackpackUpgradeItem;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * Panel with the nine upgrade slots in a 3x3 grid; an installed upgrade's description is its
 * tooltip. Slot clicks are only sent over the network; what is shown is read from the player's
 * backpack each frame.
 */
@OnlyIn(Dist.CLIENT)
public class BackpackUpgradeSlotsWidget implements Renderable, GuiEventListener, NarratableEntry {
    private final BackpackInventoryScreen parent;
    private final Minecraft client;
    private final int x;
    private final int y;
    private final ItemStack backpack;
    private boolean focused;

    private static final int SLOT_SIZE = 18;

    /**
     * Slot i sits in row i / 3 and column i % 3, 24 px apart, from (x+20, y+25).
     */
    private static final int SLOTS_X = 20;
    private static final int SLOTS_Y = 25;
    private static final int SLOT_SPACING = 24;

    public BackpackUpgradeSlotsWidget(BackpackInventoryScreen parent, Minecraft client, int x, int y, ItemStack backpack) {
        this.parent = parent;
        this.client = client;
        // As the drill and weapon panels: x is not inset, y moves down 10.
        this.x = x;
        this.y = y + 10;
        this.backpack = backpack;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        // With no backpack on the player nothing is drawn, and clicks return false.
        if (currentBackpack == null) return;

        BackpackUpgradeSlotsComponent upgradeSlots = BackpackItem.getUpgradeSlots(currentBackpack);

        guiGraphics.m_280614_(client.f_91062_,
            Component.m_237113_("Upgrades"),
            x + SLOTS_X, y, 0xFFFFFFFF, true);

        // The inventory slot whose upgrade the last shift-click refused as already installed
        // shakes red, fading as the screen's animation counter runs down. States 10+n and 100+n
        // name menu slot n, placed from the panel's top (y - 10).
        if (client.f_91074_.f_36096_ instanceof BackpackInventoryMenu menu) {
            int state = menu.getUpgradeAlreadyInstalledAnimationState();
            if (state >= 10) {
                Slot refused = menu.f_38839_.get(state >= 100 ? state - 100 : state - 10);
                float remainingFraction = (float) Mth.m_14045_(parent.getUpgradeAlreadyInstalledAnimationTickCount(), 0,
                        BackpackInventoryScreen.UPGRADE_ANIMATION_DURATION) / BackpackInventoryScreen.UPGRADE_ANIMATION_DURATION;
                int refusedX = x + refused.f_40220_ + Math.round(parent.getRandom().nextFloat(-1.0f, 1.0f) * remainingFraction);
                int refusedY = y - 10 + refused.f_40221_ + Math.round(parent.getRandom().nextFloat(-1.0f, 1.0f) * remainingFraction);
                guiGraphics.m_280509_(refusedX, refusedY, refusedX + 16, refusedY + 16, ((int) (remainingFraction * 0xC0) << 24) | 0xFF0000);
            }
        }

        for (int i = 0; i < BackpackUpgradeSlotsComponent.SLOT_COUNT; i++) {
            int slotX = getSlotX(i);
            int slotY = getSlotY(i);

            // The 18x18 frame starts one pixel up and left of the 16 px item.
            guiGraphics.m_280163_(
                FTechClientUtils.GUI_SLOT_TEXTURE,
                slotX - 1, slotY - 1,
                0.0F, 0.0F,
                SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE
            );

            ItemStack upgrade = upgradeSlots.getSlot(i);
            if (upgrade != null && !upgrade.m_41619_()) {
                guiGraphics.m_280480_(upgrade, slotX, slotY);
                guiGraphics.m_280370_(client.f_91062_, upgrade, slotX, slotY);
            }
        }

        // Tooltips come after all slots are drawn, so later slots cannot cover them. An installed
        // upgrade's tooltip is its name, then one line per description component.
        int hoveredSlot = getSlotAt(mouseX, mouseY);
        if (hoveredSlot >= 0) {
            ItemStack upgrade = upgradeSlots.getSlot(hoveredSlot);
            if (upgrade != null && upgrade.m_41720_() instanceof BackpackUpgradeItem upgradeItem) {
                List<Component> lines = new ArrayList<>();
                lines.add(upgrade.m_41786_());
                lines.addAll(upgradeItem.getUpgradeDescription());
                guiGraphics.m_280677_(client.f_91062_, lines, Optional.empty(), mouseX, mouseY);
            } else {
                guiGraphics.m_280677_(client.f_91062_,
                    List.of(
                        Component.m_237113_("Empty - Click with upgrade to insert"),
                        Component.m_237113_("Shift-click to quick transfer")
                    ),
                    Optional.empty(), mouseX, mouseY);
            }
        }
    }

    private int getSlotX(int slot) {
        return x + SLOTS_X + (slot % 3) * SLOT_SPACING;
    }

    private int getSlotY(int slot) {
        return y + SLOTS_Y + (slot / 3) * SLOT_SPACING;
    }

    private int getSlotAt(double mouseX, double mouseY) {
        for (int i = 0; i < BackpackUpgradeSlotsComponent.SLOT_COUNT; i++) {
            int slotX = getSlotX(i);
            int slotY = getSlotY(i);
            // Only the 16 px item area counts, as in the drill and weapon panels.
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 acts. Others return false.
        if (button != 0) return false;

        var currentBackpack = FTechEquipment.getBackpackOnPlayer(Minecraft.m_91087_().f_91074_);
        if (currentBackpack == null) return false;

        int hoveredSlot = getSlotAt(mouseX, mouseY);
        if (hoveredSlot >= 0) {
            FTechEquipmentNetworking.sendUpgradeSlotAction(hoveredSlot, false, Screen.m_96638_());
            return true;
        }

        return false;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public NarrationPriority m_142684_() {
        return NarrationPriority.NONE;
    }

    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {
    }
}
