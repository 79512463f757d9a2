/*
 * Defines the locomotion backpack upgrade item, which reports false from allowsMultiple and
 * supplies three fixed lines of description text, all built from literal strings; construction
 * passes its properties straight to BackpackUpgradeItem.
 */
package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class LocomotionUpgradeItem extends BackpackUpgradeItem {

    public LocomotionUpgradeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean allowsMultiple() {
        return false; // Only one locomotion upgrade allowed
    }

    @Override
    public List<Component> getUpgradeDescription() {
        return List.of(
            Component.m_237113_("Arms grab block surfaces for propulsion"),
            Component.m_237113_("Enables high-speed movement in any direction"),
            Component.m_237113_("Requires 2+ arms grabbing to hover")
        );
    }
}
