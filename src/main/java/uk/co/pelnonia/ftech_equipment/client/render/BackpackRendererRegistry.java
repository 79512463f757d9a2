package uk.co.pelnonia.ftech_equipment.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Arm renderers by backpack item. A later registration for the same item replaces the earlier
 * one.
 */
public class BackpackRendererRegistry {
    private static final Map<Item, IBackpackArmRenderer> ARM_RENDERERS = new HashMap<>();

    public static void registerArmRenderer(Item item, IBackpackArmRenderer renderer) {
        ARM_RENDERERS.put(item, renderer);
    }

    /**
     * Returns null when no renderer is registered for the stack's item.
     */
    public static IBackpackArmRenderer getArmRenderer(ItemStack itemStack) {
        return ARM_RENDERERS.get(itemStack.m_41720_());
    }
}
