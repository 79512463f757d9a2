// Stand-in for Forge's IEventBus: registers subscribers and posts events to them.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /**
     * A Class registers its static @SubscribeEvent methods, any other object its instance ones.
     */
    void register(Object target);

    void post(Event event);
}
