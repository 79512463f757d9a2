/*
 * Wires the backpack into the Forge client: during mod loading it registers two model layers, one
 * shared CuriosBackpackRenderer, the backpack inventory screen, a tooltip component factory and
 * six key mappings. At runtime a nested subscriber draws backpack arms for each player after
 * entities render, recolours backpack tooltips, and at the end of every client tick polls the key
 * mappings, updates arm sounds and drives locomotion. CURIO_BACKPACK_RENDERER is shared static
 * state: onClientSetup creates it and the arm render handler falls back to it, so that handler
 * relies on setup having already run.
 */
package uk.co.pelnonia.ftech_equipment.forge.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.registry.client.level.entity.EntityModelLayerRegistry;

import java.util.Objects;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackTooltip;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.ClientBackpackTooltip;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.LocomotionControllerClient;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackRendererRegistry;
import uk.co.pelnonia.ftech_equipment.client.render.IBackpackArmRenderer;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackArmVertModel;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackModel;
import uk.co.pelnonia.ftech_equipment.forge.client.render.CuriosBackpackRenderer;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BackpackInventoryScreen;
import uk.co.pelnonia.ftech_equipment.forge.client.screen.BuildInstructionsScreen;
import uk.co.pelnonia.ftech_equipment.forge.client.sound.BackpackArmSoundManager;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * Listens on the mod event bus for the one-time registration events; Dist.CLIENT keeps this
 * subscriber off dedicated servers.
 */
@Mod.EventBusSubscriber(modid = "f_tech_equipment", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FTechEquipmentForgeClient {
    /**
     * Both layers live in the f_tech_equipment namespace under the "main" layer name;
     * onClientSetup binds each one to its model's createBodyLayer.
     */
    public static final ModelLayerLocation MODEL_BACKPACK_LAYER
            = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(
            "f_tech_equipment", "backpack"), "main");

    public static final ModelLayerLocation MODEL_BACKPACK_ARM_VERT_LAYER
            = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(
            "f_tech_equipment", "backpack_vert"), "main");

    /**
     * Assigned once in onClientSetup and shared by the Curios registry, the arm renderer registry
     * and the render fallback; it is null until setup runs.
     */
    public static CuriosBackpackRenderer CURIO_BACKPACK_RENDERER;

    /**
     * No bus is given, so this nested subscriber listens on the Forge game event bus, where the
     * per-frame and per-tick events fire.
     */
    @Mod.EventBusSubscriber(modid = "f_tech_equipment", value = Dist.CLIENT)
    public static class ForgeClientEventBusSubscriber {
        @SubscribeEvent
        public static void onRenderLevelAfterEntities(RenderLevelStageEvent event) {
            // The stage event fires several times per frame; arms are drawn once, at
            // AFTER_ENTITIES, and every other stage returns at once.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
            // Without f_91073_ there is no player list to walk, so nothing is drawn.
            if (Minecraft.m_91087_().f_91073_ == null) return;

            // requireNonNull turns a missing pose stack into an immediate NullPointerException
            // rather than a failure inside the renderer.
            PoseStack poseStack = Objects.requireNonNull(event.getPoseStack());
            GameRenderer gameRenderer = Minecraft.m_91087_().f_91063_;
            Camera camera = gameRenderer.m_109153_();
            float tickDelta = event.getPartialTick();

            // Runs for each player in the f_91073_ list, including other players as well as the
            // local one.
            for (AbstractClientPlayer player : Minecraft.m_91087_().f_91073_.m_6907_()) {
                ItemStack itemStack = FTechEquipment.getBackpackOnPlayer(player);
                // Players with no backpack are skipped before any pose stack change, so the stack
                // stays balanced.
                if (itemStack == null) continue;

                // A renderer registered for this stack wins; otherwise the shared Curios renderer
                // is used, which for the backpack item is the same instance onClientSetup
                // registered.
                IBackpackArmRenderer armRenderer = BackpackRendererRegistry.getArmRenderer(itemStack);
                if (armRenderer == null) {
                    armRenderer = CURIO_BACKPACK_RENDERER;
                }

                // This call and the one after renderArms bracket each player, so the offset below
                // applies only to that player's arms and does not build up across the loop.
                poseStack.m_85836_();
                // Offsets by the negated components of the camera's m_90583_() vector before the
                // arm renderer draws.
                poseStack.m_85837_(
                        -camera.m_90583_().f_82479_,
                        -camera.m_90583_().f_82480_,
                        -camera.m_90583_().f_82481_
                );

                // Light is sampled at the block holding the player's m_20299_ point for this
                // partial tick, so it follows the interpolated position between ticks.
                BlockPos blockPos = BlockPos.m_274446_(player.m_20299_(tickDelta));
                int skyLight = player.m_9236_().m_45517_(LightLayer.SKY, blockPos);
                int blockLight = player.m_9236_().m_45517_(LightLayer.BLOCK, blockPos);
                // Packs the block and sky light levels into the single int that renderArms takes
                // as its light argument; note the block level is passed first.
                int entityLight = LightTexture.m_109885_(blockLight, skyLight);

                // requireNonNull fails fast if the client returns no buffer source to draw into.
                armRenderer.renderArms(
                        poseStack,
                        Objects.requireNonNull(Minecraft.m_91087_().m_91269_().m_110104_()),
                        entityLight,
                        OverlayTexture.f_118083_, // packed overlay: no overlay
                        player,
                        tickDelta,
                        itemStack
                );

                // Must run for every matching player, or the pose stack is left unbalanced for the
                // rest of the frame.
                poseStack.m_85849_();
            }
        }

        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            // The tick event fires at START and END; work is done once per tick, at END only.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft client = Minecraft.m_91087_();
            // Both f_91074_ and f_91073_ are used below, so the tick does nothing until both
            // exist.
            if (client.f_91074_ == null || client.f_91073_ == null) return;

            // Looked up once per tick and shared by the key handling, the sound update and the
            // locomotion check; it may be null.
            ItemStack backpack = FTechEquipment.getBackpackOnPlayer(client.f_91074_);

            // Key handling runs before the sound update and locomotion so that both see the same
            // backpack stack this tick.
            FTechEquipmentForgeClient.handleKeybinds(client, backpack);
            BackpackArmSoundManager.updateArmSounds(client.f_91074_, backpack);

            // Locomotion upgrade: tick client movement and sync velocity to the server
            if (backpack != null && !backpack.m_41619_()
                    && BackpackItem.hasUpgrade(backpack, FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get())) {
                LocomotionControllerClient.tickClient(backpack, client.f_91074_);

                Vec3 velocity = client.f_91074_.m_20184_();
                // Runs every tick while the upgrade is present and sends the velocity as it stands
                // after tickClient has run.
                FTechEquipmentNetworking.sendVelocitySync(
                        velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
            }
        }

        @SubscribeEvent
        public static void onRenderTooltipColor(RenderTooltipEvent.Color event) {
            ItemStack stack = event.getItemStack();
            // Items are compared by identity with the registered backpack item; every other item
            // keeps its default tooltip colours.
            if (stack.m_41720_() == FTechEquipment.BACKPACK_ITEM.get()) {
                // ARGB format
                event.setBackground(-263104642);
                event.setBorderStart(-261129534);
                event.setBorderEnd(-264157068);
            }
        }
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        EntityModelLayerRegistry.register(
                MODEL_BACKPACK_LAYER,
                BackpackModel::createBodyLayer
        );

        EntityModelLayerRegistry.register(
                MODEL_BACKPACK_ARM_VERT_LAYER,
                BackpackArmVertModel::createBodyLayer
        );

        // Created before either registry call so that both registries, and the render fallback,
        // hold this exact instance.
        CURIO_BACKPACK_RENDERER = new CuriosBackpackRenderer();
        // The supplier returns the shared field rather than a new renderer, so Curios never builds
        // a second instance.
        CuriosRendererRegistry.register(FTechEquipment.BACKPACK_ITEM.get(), () -> CURIO_BACKPACK_RENDERER);
        BackpackRendererRegistry.registerArmRenderer(FTechEquipment.BACKPACK_ITEM.get(), CURIO_BACKPACK_RENDERER);

        // The screen registry is not thread-safe, so this runs on the main thread after setup.
        event.enqueueWork(() -> MenuScreens.m_96206_(
                FTechEquipment.BACKPACK_INVENTORY_MENU.get(),
                (menu, playerInventory, title) -> new BackpackInventoryScreen(menu, playerInventory, title)
        ));
    }

    @SubscribeEvent
    public static void onRegisterTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
        // Pairs the BackpackTooltip data class with ClientBackpackTooltip, which the client builds
        // whenever it has to draw that tooltip data.
        event.register(BackpackTooltip.class, ClientBackpackTooltip::new);
    }

    @SubscribeEvent
    public static void onRegisterKeybindings(RegisterKeyMappingsEvent event) {
        // These are the same six mappings that handleKeybinds polls on each tick.
        event.register(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING);
        event.register(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING);
        event.register(FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING);
        event.register(FTechEquipmentKeybindings.BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING);
        event.register(FTechEquipmentKeybindings.BACKPACK_ATTACK_TOGGLE_KEYBINDING);
        event.register(FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING);
    }

    /**
     * Checks each key mapping in a fixed order: inventory, build screen, build toggle, item
     * pickup, combat, locomotion. A toggle only reads the current state from the stack and sends
     * the flipped value to the server; the stack is not changed here, and the action-bar message
     * reports the requested state.
     */
    private static void handleKeybinds(Minecraft client, ItemStack backpack) {
        // While client.f_91080_ is set, no backpack key takes effect.
        if (client.f_91080_ != null) return;

        if (FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING.m_90859_()) {
            if (backpack == null || backpack.m_41619_()) {
                client.f_91074_.m_5661_(Component.m_237115_("message.f_tech_equipment.backpack_required"), true);
                return;
            }
            // Only a request goes to the server; the client opens no screen itself here.
            FTechEquipmentNetworking.sendOpenInventory();
        }

        if (FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING.m_90859_()) {
            if (backpack == null || backpack.m_41619_()) {
                client.f_91074_.m_5661_(Component.m_237115_("message.f_tech_equipment.backpack_required"), true);
                return;
            }

            // The build screen needs the Block Operations upgrade as well as a backpack; each
            // missing piece gets its own action-bar message.
            if (!BackpackItem.hasUpgrade(backpack, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get())) {
                client.f_91074_.m_5661_(Component.m_237113_("Block Operations Module required"), true);
                return;
            }

            // Unlike the other keys, this one opens a client screen directly and sends nothing.
            client.m_91152_(new BuildInstructionsScreen());
        }

        if (FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING.m_90859_()) {
            if (backpack == null || backpack.m_41619_()) return;

            if (!BackpackItem.hasUpgrade(backpack, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get())) {
                client.f_91074_.m_5661_(Component.m_237113_("Block Operations Module required"), true);
                return;
            }

            // Only the enabled flag is flipped; the four extend values are sent back unchanged, so
            // toggling keeps the player's configured extents.
            boolean currentlyEnabled = BackpackItem.getReplicateParams(backpack).enabled();
            BackpackBuildInstructionsReplicateParamsComponent params = BackpackItem.getReplicateParams(backpack);

            FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(
                    !currentlyEnabled,
                    params.extendLeft(),
                    params.extendRight(),
                    params.extendUp(),
                    params.extendDown()
            );

            // Example: if enabled() was false, true is sent and the text reads "Block operations
            // enabled".
            client.f_91074_.m_5661_(Component.m_237113_(
                    "Block operations " + (!currentlyEnabled ? "enabled" : "disabled")), true);
        }

        if (FTechEquipmentKeybindings.BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING.m_90859_()) {
            if (backpack == null || backpack.m_41619_()) return;

            if (!BackpackItem.hasUpgrade(backpack, FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get())) {
                client.f_91074_.m_5661_(Component.m_237113_("Item Pickup Module required"), true);
                return;
            }

            // Example: if pickup was off, sendItemPickupToggle(true) is sent and the message says
            // "Item pickup enabled".
            boolean currentlyEnabled = BackpackItem.isItemPickupEnabled(backpack);
            FTechEquipmentNetworking.sendItemPickupToggle(!currentlyEnabled);

            client.f_91074_.m_5661_(Component.m_237113_(
                    "Item pickup " + (!currentlyEnabled ? "enabled" : "disabled")), true);
        }

        if (FTechEquipmentKeybindings.BACKPACK_ATTACK_TOGGLE_KEYBINDING.m_90859_()) {
            if (backpack == null || backpack.m_41619_()) return;

            if (!BackpackItem.hasUpgrade(backpack, FTechEquipment.COMBAT_UPGRADE_ITEM.get())) {
                client.f_91074_.m_5661_(Component.m_237113_("Combat Module required"), true);
                return;
            }

            // Same flip-and-send pattern as item pickup, gated on the combat upgrade.
            boolean currentlyEnabled = BackpackItem.isAttackEnabled(backpack);
            FTechEquipmentNetworking.sendAttackToggle(!currentlyEnabled);

            client.f_91074_.m_5661_(Component.m_237113_(
                    "Combat mode " + (!currentlyEnabled ? "enabled" : "disabled")), true);
        }

        if (FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING.m_90859_()) {
            if (backpack == null || backpack.m_41619_()) return;

            if (!BackpackItem.hasUpgrade(backpack, FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get())) {
                client.f_91074_.m_5661_(Component.m_237113_("Locomotion Module required"), true);
                return;
            }

            // Same pattern again; onTick still runs locomotion whenever the upgrade is present,
            // whatever this toggle is set to.
            boolean currentlyEnabled = BackpackItem.isLocomotionEnabled(backpack);
            FTechEquipmentNetworking.sendLocomotionToggle(!currentlyEnabled);

            client.f_91074_.m_5661_(Component.m_237113_(
                    "Locomotion " + (!currentlyEnabled ? "enabled" : "disabled")), true);
        }
    }
}
