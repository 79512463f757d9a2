/*
 * Forge implementation of IPlatformHelper that reports the platform name and a rear offset for the
 * local player.
 */
package uk.co.pelnonia.ftech_equipment.forge.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import uk.co.pelnonia.ftech_equipment.platform.IPlatformHelper;

public class ForgePlatformHelper implements IPlatformHelper {
    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public float getFirstPersonBackOffset(LivingEntity player) {
        // Returns -0.25 only for the client's own f_91074_ player when the option chain's
        // m_90612_() is true. Any exception along the chain yields 0 instead of propagating.
        try {
            if(player.equals(Minecraft.m_91087_().f_91074_)){
                if(Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) {
                    return -0.25f;
                }
            }
        }
        catch(Exception e){
            return 0;
        }

        return 0;
    }
}
