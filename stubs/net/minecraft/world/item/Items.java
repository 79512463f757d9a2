// Stand-in for net.minecraft.world.item.Items: the items the code names, registered; the stand-in ids the named ones
// it cannot place after their field.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_41959_ = register("f_41959_", new Item(new Item.Properties()));
    public static final Item f_42263_ = register("f_42263_", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
    }
}
