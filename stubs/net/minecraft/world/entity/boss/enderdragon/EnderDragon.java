// Stand-in for net.minecraft.world.entity.boss.enderdragon.EnderDragon: the hostile boss mob (only its type is checked).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    public EnderDragon(Level level) {
        super(level);
    }
}
