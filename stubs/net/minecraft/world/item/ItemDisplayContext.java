// Stand-in for net.minecraft.world.item.ItemDisplayContext: where an item is drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
