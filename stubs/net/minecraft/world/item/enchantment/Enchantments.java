// Stand-in for net.minecraft.world.item.enchantment.Enchantments: the enchantments the code names.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment f_44984_ = create("efficiency");
    public static final Enchantment f_44985_ = create("silk_touch");
    public static final Enchantment f_44986_ = create("unbreaking");
    public static final Enchantment f_44987_ = create("fortune");

    /**
     * Unlike Minecraft, these enchantments go into no registry.
     */
    private static Enchantment create(String name) {
        return new Enchantment(new ResourceLocation("minecraft", name));
    }
}
