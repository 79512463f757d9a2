/*
 * Defines the combat upgrade, which only one copy may fill and which has two description lines.
 */
package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class CombatUpgradeItem extends BackpackUpgradeItem {

    public CombatUpgradeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean allowsMultiple() {
        // False keeps this upgrade to a single installed copy.
        return false;
    }

    @Override
    public List<Component> getUpgradeDescription() {
        return List.of(
            Component.m_237113_("Arms attack nearby hostile mobs"),
            Component.m_237113_("Each arm swings its own weapon")
        );
    }
}
