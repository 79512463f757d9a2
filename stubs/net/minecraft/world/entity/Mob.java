// Stand-in for net.minecraft.world.entity.Mob: a living entity with a mind of its own.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) {
        super(level);
    }
}
