// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes: the attributes the code names.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** Attack damage; 1.0 is the bare-hand base. */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 1.0);
}
