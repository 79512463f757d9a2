package uk.co.pelnonia.ftech_equipment.forge.client.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.item.ItemStack;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;

/**
 * Plays the robot arm sound on the client while any arm of the local player's backpack moves. An
 * arm counts as moving on a tick when its progress differs from the previous tick's.
 */
public class BackpackArmSoundManager {
    private static final float[] lastProgress = new float[BackpackArm.values().length];

    // The sound being played, or null when none is
    private static SimpleSoundInstance armSound = null;

    /**
     * Called once per client tick for the local player. With no backpack nothing moves, so a
     * playing sound is stopped.
     */
    public static void updateArmSounds(LocalPlayer player, ItemStack backpack) {
        boolean moving = false;
        for (BackpackArm arm : BackpackArm.values()) {
            // Without a backpack every arm reads as retracted, and taking it off is no movement
            float progress = 0.0f;
            if (backpack != null && !backpack.m_41619_()) {
                progress = BackpackItem.getArmData(arm, backpack).progress();
                if (progress != lastProgress[arm.ordinal()]) {
                    moving = true;
                }
            }
            lastProgress[arm.ordinal()] = progress;
        }

        Minecraft client = Minecraft.m_91087_();
        if (moving) {
            // Started again once it has played out, so it lasts as long as the arms move
            if (armSound == null || !client.m_91106_().m_120403_(armSound)) {
                armSound = SimpleSoundInstance.m_119755_(FTechEquipment.ROBOT_ARM_SOUND.get(), 1.0f, 0.5f);
                client.m_91106_().m_120367_(armSound);
            }
        } else if (armSound != null) {
            client.m_91106_().m_120399_(armSound);
            armSound = null;
        }
    }
}
