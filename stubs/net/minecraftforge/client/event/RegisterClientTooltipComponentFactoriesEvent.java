// Stand-in for Forge's RegisterClientTooltipComponentFactoriesEvent: maps tooltip data types to their drawn components.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> factories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        factories.put(type, data -> factory.apply((T) data));
    }

    /**
     * The drawn component for the tooltip data, from the factory registered for its class.
     */
    public ClientTooltipComponent create(TooltipComponent data) {
        return factories.get(data.getClass()).apply(data);
    }
}
