// Stand-in for Curios' CuriosApi: per-entity curio inventories and curio capability providers.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new IdentityHashMap<>();
    // The curio attached to each stack, kept with the stack as its capability would be.
    private static final Map<ItemStack, ICurio> CURIOS = new IdentityHashMap<>();

    private record CurioProvider(ICurio curio) implements ICapabilityProvider {}

    public static ICapabilityProvider createCurioProvider(ICurio curio) {
        return new CurioProvider(curio);
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, Inventory::new));
    }

    /**
     * The curio attached to the stack (posting AttachCapabilitiesEvent the first time), or empty.
     */
    public static Optional<ICurio> getCurio(ItemStack stack) {
        // The attach event is posted once per stack object and its curio kept for good, but an
        // empty result is not stored, so the event is posted again on each later call, unlike
        // Forge, which attaches capabilities once per stack.
        return Optional.ofNullable(CURIOS.computeIfAbsent(stack, s -> {
            AttachCapabilitiesEvent<ItemStack> event = new AttachCapabilitiesEvent<>(s);
            MinecraftForge.EVENT_BUS.post(event);
            return event.getCapabilities().get(CuriosCapability.ID_ITEM) instanceof CurioProvider provider
                    ? provider.curio() : null;
        }));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final List<SlotResult> slots = new ArrayList<>();

        private Inventory(LivingEntity entity) {
            this.entity = entity;
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            return slots.stream().filter(slot -> slot.stack().m_41720_() == item).findFirst();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            // Any identifier and index is accepted with no slot count, unlike Curios, whose slots
            // exist only as its slot types define them.
            slots.removeIf(slot -> slot.slotContext().identifier().equals(identifier) && slot.slotContext().index() == index);
            if (!stack.m_41619_()) {
                getCurio(stack);
                slots.add(new SlotResult(new SlotContext(identifier, entity, index, false, true), stack));
            }
        }

        @Override
        public boolean equipFromUse(ItemStack stack) {
            SlotContext slotContext = new SlotContext("back", entity, 0, false, true);
            ICurio curio = getCurio(stack).orElse(null);
            if (curio == null || !curio.canEquipFromUse(slotContext)) {
                return false;
            }
            setEquippedCurio("back", 0, stack);
            ICurio.SoundInfo sound = curio.getEquipSound(slotContext);
            entity.m_9236_().m_5594_(null, entity.m_20183_(), sound.soundEvent(), SoundSource.PLAYERS,
                    sound.volume(), sound.pitch());
            return true;
        }

        @Override
        public void tickCurios() {
            for (SlotResult slot : List.copyOf(slots)) {
                getCurio(slot.stack()).ifPresent(curio -> curio.curioTick(slot.slotContext()));
            }
        }
    }
}
