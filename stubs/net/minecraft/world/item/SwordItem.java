// Stand-in for net.minecraft.world.item.SwordItem: a weapon of a tier; durability from the tier, attack damage modifier.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SwordItem extends Item {
    private final float attackDamage;

    /**
     * attackSpeed is ignored here, whereas Minecraft's SwordItem turns it into an attack speed
     * modifier.
     */
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(properties.defaultDurability(tier.m_6609_()));
        this.attackDamage = attackDamage + tier.m_6631_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return attackDamageModifier(slot, attackDamage);
    }
}
