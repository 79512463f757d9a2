// Stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper: enchantment levels read from a stack's tag.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static final String ENCHANTMENTS_KEY = "Enchantments";

    /** The "lvl" of the entry in the stack tag's "Enchantments" list whose "id" is the enchantment's, or 0. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (stack.m_41619_() || tag == null) {
            return 0;
        }
        ListTag list = tag.m_128437_(ENCHANTMENTS_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (enchantment.id().toString().equals(entry.m_128461_("id"))) {
                return entry.m_128451_("lvl");
            }
        }
        return 0;
    }

    /** Writes an entry into the stack tag's "Enchantments" list. */
    public static void enchant(ItemStack stack, Enchantment enchantment, int level) {
        CompoundTag tag = stack.m_41784_();
        ListTag list = tag.m_128437_(ENCHANTMENTS_KEY, Tag.TAG_COMPOUND);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id().toString());
        entry.m_128405_("lvl", level);
        list.add(entry);
        tag.m_128365_(ENCHANTMENTS_KEY, list);
    }
}
