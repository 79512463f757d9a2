// Stand-in for net.minecraft.server.level.ServerPlayer: a player on the server side.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /** Opens the menu here and, as the game's open-screen packet does, on the loopback client. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        OptionalInt containerId = super.m_5893_(provider);
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ != null) {
            MenuScreens.m_96201_(f_36096_.getType(), client, containerId.getAsInt(), provider.m_5446_());
        }
        return containerId;
    }
}
