/*
 * Checks that the Forge helper is the active platform and that the first-person back offset
 * applies only to the client player, with the camera as its switch. The second test reads the
 * top-left arm's first path point under both camera modes to show that offset carried into arm
 * positions.
 */
package uk.co.pelnonia.ftech_equipment.forge.platform;

import static org.junit.jupiter.api.Assertions.*;

import architectury_inject_ftechequipment_common_7f359dd7f70442eb93cd14076753f93c_b069f0c97662c3ddf422d51c29cfcb08ab8cd455b04b300884921ffc0aa1b842f_tech_equipmentcommon10rc9devjar.PlatformMethods;

import example.Host;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;

class ForgePlatformHelperTest {
    @Test
    void platformNameAndFirstPersonBackOffset() {
        Host host = new Host();
        assertInstanceOf(ForgePlatformHelper.class, FTechEquipment.PLATFORM);
        assertEquals("Forge", FTechEquipment.PLATFORM.getPlatformName());
        assertEquals("forge", PlatformMethods.getCurrentTarget());

        // The options are shared client state, so each test sets the camera itself and the first
        // test finishes by restoring first person.
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        assertEquals(-0.25f, FTechEquipment.PLATFORM.getFirstPersonBackOffset(host.clientPlayer));
        // host.player is the server-side copy, so it gets no offset even in first person.
        assertEquals(0f, FTechEquipment.PLATFORM.getFirstPersonBackOffset(host.player));
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        assertEquals(0f, FTechEquipment.PLATFORM.getFirstPersonBackOffset(host.clientPlayer));
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    /** The local player's arm mount, facing +z, moves 0.25 to the front in first person; another player's does not. */
    @Test
    void firstPersonMovesTheLocalPlayersArmMountForward() {
        Host host = new Host();
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        Vec3 localThird = armMount(host.clientPlayer);
        Vec3 otherThird = armMount(host.player);
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        // The mount faces +z, so the -0.25 back offset shows as +0.25 on z, checked with a small
        // tolerance.
        assertEquals(0.25, armMount(host.clientPlayer).f_82481_ - localThird.f_82481_, 1e-6);
        assertEquals(otherThird, armMount(host.player));
    }

    private static Vec3 armMount(LivingEntity entity) {
        // Only the position of the path's first point is used.
        return BackpackItem.getPartialArmPath(entity, BackpackArm.TOP_LEFT, Vec3.f_82478_, 1.0f, 0.0f).get(0).pos();
    }
}
