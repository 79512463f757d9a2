// Stand-in for Architectury's EventBuses: takes the mod event bus registered under a mod id.
package dev.architectury.platform.forge;

import net.minecraftforge.eventbus.api.IEventBus;

public class EventBuses {
    public static void registerModEventBus(String modId, IEventBus bus) {
    }
}
