/*
 * Defines the queue upgrade, which only one copy may fill and which is described by one line.
 */
package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class QueueUpgradeItem extends BackpackUpgradeItem {

    public QueueUpgradeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean allowsMultiple() {
        // False refuses a second copy of this upgrade.
        return false;
    }

    @Override
    public List<Component> getUpgradeDescription() {
        return List.of(
            Component.m_237113_("Queues new build instructions while others are pending")
        );
    }
}
