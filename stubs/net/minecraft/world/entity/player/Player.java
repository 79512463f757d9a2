// Stand-in for net.minecraft.world.entity.player.Player: inventory, open menu, attacks with the held item,
// and the messages it was shown, recorded. Implements the project's mixin accessor, as Mixin does at load.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import uk.co.pelnonia.ftech_equipment.mixin.PlayerAccessor;

public class Player extends LivingEntity implements PlayerAccessor {
    /** Ticks for a fully charged attack. */
    private static final float ATTACK_CHARGE_TICKS = 5.0f;

    public record Message(Component text, boolean actionBar) {}

    private final Inventory inventory = new Inventory(this);
    private final List<Message> messages = new ArrayList<>();
    private int attackStrengthTicker;
    private int containerCounter;
    public AbstractContainerMenu f_36096_;

    public Player(Level level) {
        super(level, 0.6f, 1.8f, 1.62f);
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.m_36056_();
    }

    @Override
    public int getAttackStrengthTicker() {
        return attackStrengthTicker;
    }

    @Override
    public void setAttackStrengthTicker(int ticks) {
        this.attackStrengthTicker = ticks;
    }

    /** Hits the target with the attack damage attribute, scaled by the attack charge; a damageable held item wears by one. */
    public void m_5706_(Entity target) {
        if (!(target instanceof LivingEntity living)) {
            return;
        }
        // The charge time is fixed here; the game takes it from the attack speed attribute, as 20
        // divided by that value.
        float charge = Mth.m_14036_((attackStrengthTicker + 0.5f) / ATTACK_CHARGE_TICKS, 0.0f, 1.0f);
        float damage = (float) m_21204_().m_22181_(Attributes.f_22281_) * (0.2f + charge * charge * 0.8f);
        attackStrengthTicker = 0;
        if (living.hurt(damage)) {
            ItemStack held = m_21205_();
            // Any damageable held item wears by one here; in the game the item decides, so tools
            // lose two, swords one and other items none.
            if (held.m_41763_()) {
                held.m_41721_(held.m_41773_() + 1);
                if (held.m_41773_() >= held.m_41776_()) {
                    held.m_41764_(0);
                }
            }
        }
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    public List<Message> getMessages() {
        return messages;
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        // Ids count up without end here; the game's server player wraps them within 1 to 100,
        // closes an open menu first and gives an empty result when no menu is made.
        int containerId = ++containerCounter;
        f_36096_ = provider.m_7208_(containerId, inventory, this);
        return OptionalInt.of(containerId);
    }
}
