// Stand-in for Architectury's NetworkManager: a loopback from the client to the receivers registered on the server.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class NetworkManager {
    private static final Map<ResourceLocation, NetworkReceiver> RECEIVERS = new HashMap<>();
    private static Player serverPlayer;

    public enum Side {
        C2S
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable runnable);
    }

    @FunctionalInterface
    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, PacketContext context);
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.put(id, receiver);
    }

    /**
     * Hands the buffer to the receiver registered for the id, as the server would on arrival; the
     * context's player is the one set with setServerPlayer, and queued tasks run at once.
     */
    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        RECEIVERS.get(id).receive(buf, new PacketContext() {
            @Override
            public Player getPlayer() {
                return serverPlayer;
            }

            @Override
            public void queue(Runnable runnable) {
                runnable.run();
            }
        });
    }

    /**
     * Host side: the server-side player that packets sent from this client arrive from.
     */
    public static void setServerPlayer(Player player) {
        serverPlayer = player;
    }
}
