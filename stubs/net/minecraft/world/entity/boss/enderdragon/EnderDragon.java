// Stand-in for net.minecraft.world.entity.boss.enderdragon.EnderDragon: a very large hostile mob.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    public EnderDragon(Level level) {
        super(level, 16.0f, 8.0f, 6.8f);
        setHealth(200.0f);
    }
}
