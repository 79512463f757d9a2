package uk.co.pelnonia.ftech_equipment.backpack.upgrade;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class StorageUpgradeItem extends BackpackUpgradeItem {
    private final int tier;
    private final int capacity;

    public StorageUpgradeItem(Item.Properties properties, int tier, int capacity) {
        super(properties);
        this.tier = tier;
        this.capacity = capacity;
    }

    /**
     * The number of items the backpack holds with this upgrade. With several storage upgrades
     * installed, the largest capacity counts.
     */
    public int getCapacity() {
        return capacity;
    }

    @Override
    public boolean allowsMultiple() {
        return false;
    }

    @Override
    public List<Component> getUpgradeDescription() {
        return List.of(
            Component.m_237113_("Storage tier " + tier),
            Component.m_237113_("Holds up to " + capacity + " items")
        );
    }
}
