// Stand-in for net.minecraft.world.entity.LivingEntity: health, damage with hurt time, attributes and a held item
// whose modifiers apply.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private float health = 20.0f;
    private ItemStack lastMainHand = ItemStack.f_41583_;
    private boolean fallFlying;
    public int f_20916_;

    public LivingEntity(Level level) {
        super(level);
    }

    protected LivingEntity(Level level, float width, float height, float eyeHeight) {
        super(level, width, height, eyeHeight);
    }

    /** Also puts the held item's attribute modifiers in place of the last one's when the held stack changed. */
    @Override
    public void tick() {
        super.tick();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        ItemStack held = m_21205_();
        if (held != lastMainHand) {
            attributes.m_22161_(lastMainHand.m_41638_(EquipmentSlot.MAINHAND));
            attributes.m_22178_(held.m_41638_(EquipmentSlot.MAINHAND));
            lastMainHand = held;
        }
    }

    public float m_21223_() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /** Takes damage: lowers health and starts the hurt time. Returns false when nothing was taken. */
    public boolean hurt(float amount) {
        if (!m_6084_() || m_20147_() || amount <= 0) {
            return false;
        }
        health = Math.max(0.0f, health - amount);
        f_20916_ = 10;
        return true;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public AttributeMap m_21204_() {
        return attributes;
    }

    /** Empty: only players (through their selected slot) hold anything here. */
    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }

    public boolean m_21093_(Predicate<ItemStack> predicate) {
        return predicate.test(m_21205_());
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }
}
