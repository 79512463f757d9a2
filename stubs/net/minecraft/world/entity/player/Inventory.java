// Stand-in for net.minecraft.world.entity.player.Inventory: a player's 36 slots (0-8 hotbar) and the selected slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /**
     * Only the 36 main slots; the game's inventory also holds four armor slots and an offhand slot
     * at indexes 36 to 40.
     */
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public int f_35977_;

    public Inventory(Player player) {
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public ItemStack m_36056_() {
        return items.get(f_35977_);
    }

    /** Merges the stack into matching stacks, then into empty slots; the stack keeps what did not fit. True when all fit. */
    public boolean m_36054_(ItemStack stack) {
        // An empty stack yields true here, where the game's add returns false, and merging starts
        // at slot 0 rather than trying the selected slot and offhand first.
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack existing = items.get(i);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                int moved = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                items.set(i, placed);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
