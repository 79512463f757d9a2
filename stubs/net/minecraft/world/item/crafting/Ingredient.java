// Stand-in for net.minecraft.world.item.crafting.Ingredient: a repair ingredient (no recipe here reads it).
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.ItemLike;

public class Ingredient {
    private Ingredient() {
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient();
    }
}
