/*
 * Defines the block operations upgrade, which only one copy may fill and which has three
 * description lines for the upgrades tab.
 */
package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class BlockOperationsUpgradeItem extends BackpackUpgradeItem {

    public BlockOperationsUpgradeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean allowsMultiple() {
        // False refuses a second copy while one is installed.
        return false;
    }

    @Override
    public List<Component> getUpgradeDescription() {
        return List.of(
            Component.m_237113_("Replicates the blocks you break or place"),
            Component.m_237113_("Arms with drills break, other arms place from storage"),
            Component.m_237113_("Set the pattern in the build instructions screen")
        );
    }
}
