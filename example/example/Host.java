// Stand-in for the game around the mod: loads the mod as Forge would and runs one world, with a
// server player and the client's player viewing it, both wearing the same backpack stack.
package example;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.networking.NetworkManager;

import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.forge.FTechEquipmentForge;
import uk.co.pelnonia.ftech_equipment.forge.client.FTechEquipmentForgeClient;

public final class Host {
    public static final Block STONE = Blocks.register("stone", new Block(1.5f, SoundType.STONE), true);
    public static final RegisterKeyMappingsEvent KEY_MAPPINGS = new RegisterKeyMappingsEvent();
    public static final RegisterClientTooltipComponentFactoriesEvent TOOLTIPS = new RegisterClientTooltipComponentFactoriesEvent();
    private static boolean loaded;
    private static int nextFreeKey = GLFW.GLFW_KEY_F1;

    public final ServerLevel level = new ServerLevel();
    public final ClientLevel clientLevel = new ClientLevel(level);
    public final ServerPlayer player = new ServerPlayer(level);
    public final LocalPlayer clientPlayer = new LocalPlayer(clientLevel);

    public Host() {
        loadMod();
        level.m_7967_(player);
        clientLevel.m_7967_(clientPlayer);
        Minecraft client = Minecraft.m_91087_();
        client.f_91074_ = clientPlayer;
        client.f_91073_ = clientLevel;
        client.f_91080_ = null;
        NetworkManager.setServerPlayer(player);
    }

    /**
     * Once per run, as the loader does: constructs the @Mod class, registers each
     * @Mod.EventBusSubscriber class on the bus it names, then posts the client setup events, running the
     * work that client setup enqueued after its handlers.
     */
    public static synchronized void loadMod() {
        if (loaded) return;
        loaded = true;
        new FTechEquipmentForge();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> subscriber : new Class<?>[] {FTechEquipmentForge.ForgeEventBusSubscriber.class,
                FTechEquipmentForgeClient.class, FTechEquipmentForgeClient.ForgeClientEventBusSubscriber.class}) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runEnqueuedWork();
        modBus.post(KEY_MAPPINGS);
        modBus.post(TOOLTIPS);
    }

    /** A new backpack with the given upgrades installed, worn by the server and client player. */
    public ItemStack wearBackpack(Item... upgrades) {
        ItemStack backpack = new ItemStack(FTechEquipment.BACKPACK_ITEM.get());
        for (int i = 0; i < upgrades.length; i++) {
            BackpackItem.setUpgradeSlot(backpack, i, new ItemStack(upgrades[i]));
        }
        CuriosApi.getCuriosInventory(player).resolve().get().setEquippedCurio("back", 0, backpack);
        CuriosApi.getCuriosInventory(clientPlayer).resolve().get().setEquippedCurio("back", 0, backpack);
        return backpack;
    }

    /** One game tick: the world and the worn curios on the server, menu data sync, then the client tick. */
    public void tick() {
        level.tick();
        CuriosApi.getCuriosInventory(player).resolve().get().tickCurios();
        AbstractContainerMenu serverMenu = player.f_36096_;
        AbstractContainerMenu clientMenu = clientPlayer.f_36096_;
        if (serverMenu != null && clientMenu != null && serverMenu.containerId == clientMenu.containerId) {
            int[] values = serverMenu.dataValues();
            for (int i = 0; i < values.length; i++) {
                clientMenu.m_7511_(i, values[i]);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The player breaks a block, as the server's break path does. */
    public void breakBlock(BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, player));
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** The player places a block, as the server's place path does. */
    public void placeBlock(BlockPos pos, BlockState state) {
        level.m_46597_(pos, state);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(pos, state, player));
    }

    /** The player presses the key of a mapping; an unbound mapping is first bound to a free F key. */
    public static void press(KeyMapping mapping) {
        int code = keyCode(mapping);
        if (code == -1) {
            code = nextFreeKey++;
            mapping.m_90848_(InputConstants.Type.KEYSYM.m_84895_(code));
        }
        KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(code));
    }

    private static int keyCode(KeyMapping mapping) {
        for (int code = GLFW.GLFW_KEY_SPACE; code <= GLFW.GLFW_KEY_LAST; code++) {
            if (mapping.m_90832_(code, 0)) return code;
        }
        return -1;
    }
}
