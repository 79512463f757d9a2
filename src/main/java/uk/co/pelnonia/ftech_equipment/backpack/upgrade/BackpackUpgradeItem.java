package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * An item that goes in one of the backpack's upgrade slots.
 */
public abstract class BackpackUpgradeItem extends Item {
    public BackpackUpgradeItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Whether a second copy of this item may be installed at the same time.
     */
    public abstract boolean allowsMultiple();

    /**
     * The lines shown for this upgrade on the upgrades tab.
     */
    public abstract List<Component> getUpgradeDescription();
}
