// Stand-in for net.minecraft.world.entity.monster.hoglin.Hoglin: a hostile mob that is not a Monster.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Hoglin extends Mob {
    public Hoglin(Level level) {
        super(level);
    }
}
