/*
 * Forge entry point that wires the shared mod code into Forge and Curios. The constructor
 * registers the mod event bus with Architectury under the mod id, runs FTechEquipment.init(), and
 * then registers one instance of each of five arm actions. The nested subscriber attaches a Curios
 * capability to backpack stacks, so that ticking in a curio slot drives BackpackItem.tick. It also
 * forwards block breaks and placements by server players to FTechEquipment.addBuildInstructions.
 */
package uk.co.pelnonia.ftech_equipment.forge;

import dev.architectury.platform.forge.EventBuses;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionRegistry;
import uk.co.pelnonia.ftech_equipment.backpack.action.AttackAction;
import uk.co.pelnonia.ftech_equipment.backpack.action.LocomotionAction;
import uk.co.pelnonia.ftech_equipment.backpack.action.MiningAction;
import uk.co.pelnonia.ftech_equipment.backpack.action.PickupAction;
import uk.co.pelnonia.ftech_equipment.backpack.action.PlacingAction;

@Mod("f_tech_equipment")
public final class FTechEquipmentForge {
    public FTechEquipmentForge() {
        // The bus is registered with Architectury before init() runs, so it is already known under
        // the mod id when the shared setup starts.
        IEventBus eventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // This method is invoked by the Forge mod loader when it is ready
        // to load your mod.

        // Register the mod event bus with Architectury.
        EventBuses.registerModEventBus("f_tech_equipment", eventBus);
        FTechEquipment.init();
        // Arm actions are registered once, after the shared init, from the mod constructor.
        registerArmActions();
    }

    /**
     * With no bus given, this annotation subscribes the static methods to the Forge game event bus
     * rather than the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "f_tech_equipment")
    public static class ForgeEventBusSubscriber {
        @SubscribeEvent
        public static void attachCapabilities(AttachCapabilitiesEvent<ItemStack> event) {
            var stack = event.getObject();
            // The stack's item is compared by identity with the registered backpack item, so only
            // backpack stacks get the curio capability and all other stacks are left as they are.
            if (stack.m_41720_() == FTechEquipment.BACKPACK_ITEM.get()) {
                event.addCapability(CuriosCapability.ID_ITEM,
                        CuriosApi.createCurioProvider(new ICurio() {
                            @Override
                            public ItemStack getStack() {
                                return stack;
                            }

                            @Override
                            public void curioTick(SlotContext slotContext) {
                                // The tick uses the wearing entity's own level and runs on
                                // whichever side Curios ticks the slot.
                                BackpackItem.tick(stack, slotContext.entity().m_9236_(), slotContext.entity());
                            }

                            @Override
                            public boolean canEquipFromUse(SlotContext slotContext) {
                                // Equipping by use is allowed only for a Player for whom m_6144_
                                // is false; any other entity gets false.
                                return slotContext.entity() instanceof Player player && !player.m_6144_();
                            }

                            @NotNull
                            @Override
                            public SoundInfo getEquipSound(SlotContext slotContext) {
                                // The equip sound plays at volume 1 and pitch 1.
                                return new SoundInfo(SoundEvents.f_11677_, 1, 1);
                            }
                        }));
            }
        }

        @SubscribeEvent
        public static void registerBlockBreakEvent(BlockEvent.BreakEvent event){
            // Only breaks by a ServerPlayer are recorded, pairing the broken position with the
            // default state of Blocks.f_50454_ rather than the state that was removed.
            if(event.getPlayer() instanceof ServerPlayer serverPlayer){
                FTechEquipment.addBuildInstructions(
                    serverPlayer,
                    event.getPos(),
                    Blocks.f_50454_.m_49966_()
                );
            }
        }

        @SubscribeEvent
        public static void registerBlockPlaceEvent(BlockEvent.EntityPlaceEvent event){
            // Only ServerPlayer placers queue build instructions, with the placed state at the
            // placed position.
            if(event.getEntity() instanceof ServerPlayer serverPlayer){
                FTechEquipment.addBuildInstructions(
                    serverPlayer,
                    event.getPos(),
                    event.getPlacedBlock()
                );
            }
        }
    }

    /**
     * Each action is a single new instance, and all five are added in this fixed order.
     */
    private void registerArmActions() {
        ArmActionRegistry.register(new MiningAction());
        ArmActionRegistry.register(new PlacingAction());
        ArmActionRegistry.register(new AttackAction());
        ArmActionRegistry.register(new LocomotionAction());
        ArmActionRegistry.register(new PickupAction());
    }
}
