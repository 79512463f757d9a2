// Stand-in for net.minecraft.client.multiplayer.ClientLevel: the client's view of the same world the server level holds.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    public ClientLevel(Level sharedWith) {
        super(sharedWith);
    }

    public List<AbstractClientPlayer> m_6907_() {
        return m_6443_(AbstractClientPlayer.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), player -> true);
    }
}
