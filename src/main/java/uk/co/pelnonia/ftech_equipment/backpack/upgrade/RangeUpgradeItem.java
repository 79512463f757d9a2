/*
 * Defines range upgrades whose level is fixed per item instance. That level sets both the range
 * they add and their description, and several may be installed at once.
 */
package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class RangeUpgradeItem extends BackpackUpgradeItem {
    private final int level;

    public RangeUpgradeItem(Item.Properties properties, int level) {
        super(properties);
        this.level = level;
    }

    /**
     * Added to the replicate range; the levels of all installed range upgrades add up.
     */
    public int getLevel() {
        return level;
    }

    @Override
    public boolean allowsMultiple() {
        return true;
    }

    @Override
    public List<Component> getUpgradeDescription() {
        // A level 2 upgrade reads "Replicate range +2 per upgrade", and two of them installed add
        // 4.
        return List.of(
            Component.m_237113_("Replicate range +" + level + " per upgrade"),
            Component.m_237113_("Several may be installed")
        );
    }
}
