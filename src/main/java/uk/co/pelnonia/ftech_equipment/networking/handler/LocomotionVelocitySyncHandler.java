/*
 * Sets a server player's motion from client-sent x, y, z via m_20334_, ignoring any NaN or
 * infinite component.
 */
package uk.co.pelnonia.ftech_equipment.networking.handler;

import net.minecraft.server.level.ServerPlayer;

public class LocomotionVelocitySyncHandler {
    public static void handle(ServerPlayer player, double x, double y, double z) {
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return;
        player.m_20334_(x, y, z);
    }
}
