// Stand-in for net.minecraft.world.entity.item.ItemEntity: a dropped stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, 0.25f, 0.25f, 0.2125f);
        setPos(x, y, z);
        this.stack = stack;
    }

    @Override
    public void tick() {
        super.tick();
        // Only the pickup delay counts down here; the game's tick also moves, merges and ages the
        // item, removing it after 6000 ticks.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    public ItemStack m_32055_() {
        return stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public boolean m_32063_() {
        return pickupDelay > 0;
    }
}
