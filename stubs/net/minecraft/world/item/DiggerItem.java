// Stand-in for net.minecraft.world.item.DiggerItem: a tool of a tier; durability from the tier, attack damage modifier.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.block.Block;

public class DiggerItem extends Item {
    private final float attackDamage;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Properties properties) {
        super(properties.defaultDurability(tier.m_6609_()));
        this.attackDamage = attackDamage + tier.m_6631_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        // Only the attack damage modifier; the game's tool also gives an attack speed modifier for
        // the main hand.
        return attackDamageModifier(slot, attackDamage);
    }
}
