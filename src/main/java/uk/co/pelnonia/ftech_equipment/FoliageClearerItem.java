/*
 * A plain item that adds nothing to the base Item.
 */
package uk.co.pelnonia.ftech_equipment;

import net.minecraft.world.item.Item;

public class FoliageClearerItem extends Item {
    public FoliageClearerItem(Item.Properties properties) {
        super(properties);
    }
}
