package uk.co.pelnonia.ftech_equipment.forge.platform;

import static org.junit.jupiter.api.Assertions.*;

import architectury_inject_ftechequipment_common_7f359dd7f70442eb93cd14076753f93c_b069f0c97662c3ddf422d51c29cfcb08ab8cd455b04b300884921ffc0aa1b842f_tech_equipmentcommon10rc9devjar.PlatformMethods;

import example.Host;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class ForgePlatformHelperTest {
    @Test
    void platformNameAndFirstPersonBackOffset() {
        Host host = new Host();
        ForgePlatformHelper helper = new ForgePlatformHelper();
        assertEquals("Forge", helper.getPlatformName());
        assertEquals("forge", PlatformMethods.getCurrentTarget());

        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        assertEquals(-0.25f, helper.getFirstPersonBackOffset(host.clientPlayer));
        assertEquals(0f, helper.getFirstPersonBackOffset(host.player));
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        assertEquals(0f, helper.getFirstPersonBackOffset(host.clientPlayer));
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }
}
