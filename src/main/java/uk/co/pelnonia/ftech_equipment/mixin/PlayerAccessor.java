package uk.co.pelnonia.ftech_equipment.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and writes the attack strength ticker, which charges a player's attack. The field is
 * declared on LivingEntity, so that is the target; players get the accessor from it.
 */
@Mixin(LivingEntity.class)
public interface PlayerAccessor {

    @Accessor("attackStrengthTicker")
    int getAttackStrengthTicker();

    @Accessor("attackStrengthTicker")
    void setAttackStrengthTicker(int ticker);
}
