// Stand-in for net.minecraft.world.entity.monster.Phantom: a hostile flying mob that is not a Monster.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Phantom extends Mob {
    public Phantom(Level level) {
        super(level);
    }
}
