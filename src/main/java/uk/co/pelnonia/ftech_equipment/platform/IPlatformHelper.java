/*
 * Platform hook supplying a platform name and a per-entity first-person back offset.
 */
package uk.co.pelnonia.ftech_equipment.platform;

import net.minecraft.world.entity.LivingEntity;

public interface IPlatformHelper {
    String getPlatformName();


    float getFirstPersonBackOffset(LivingEntity user);
}
