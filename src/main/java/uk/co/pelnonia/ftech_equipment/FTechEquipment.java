/*
 * Gathers the mod's shared constants and registrations, plus one server-side build rule. Fixed
 * keys for backpack data and ids for network packets sit beside four deferred registers that queue
 * the items, a sound, a menu type and a creative tab. Nothing in those registers takes effect
 * until init pushes each one to the platform and then sets up the server packet receivers;
 * initClient adds the key mappings. addBuildInstructions reads the backpack a player wears, checks
 * its upgrades and replicate settings, and turns one block position and state into build
 * instructions for the other replicate positions. It then stores those instructions back on the
 * backpack.
 */
package uk.co.pelnonia.ftech_equipment;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.BlockOperationsUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.CombatUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.ItemPickupUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.LocomotionUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.QueueUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.RangeUpgradeItem;
import uk.co.pelnonia.ftech_equipment.backpack.upgrade.StorageUpgradeItem;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;
import uk.co.pelnonia.ftech_equipment.platform.EquipmentSlotHelper;
import uk.co.pelnonia.ftech_equipment.platform.IPlatformHelper;

public class FTechEquipment {
    /**
     * Namespace for every id, register and translation key built in this and the keybinding file,
     * so changing it renames all of them at once.
     */
    public static final String MOD_ID = "f_tech_equipment";

    /** The platform's helper, found through META-INF/services */
    public static final IPlatformHelper PLATFORM = ServiceLoader.load(IPlatformHelper.class).findFirst().orElseThrow();

    /**
     * Keys under which backpack data is read and written; data already saved under a key is no
     * longer found if that key's string changes.
     */
    public static final String NBT_KEY_ARM_TOP_LEFT = "arm_top_left";
    public static final String NBT_KEY_ARM_TOP_LEFT_UPPER = "arm_top_left_upper";
    public static final String NBT_KEY_ARM_TOP_LEFT_LOWER = "arm_top_left_lower";
    public static final String NBT_KEY_ARM_LEFT = "arm_left";

    public static final String NBT_KEY_ARM_TOP_RIGHT = "arm_top_right";
    public static final String NBT_KEY_ARM_TOP_RIGHT_UPPER = "arm_top_right_upper";
    public static final String NBT_KEY_ARM_TOP_RIGHT_LOWER = "arm_top_right_lower";
    public static final String NBT_KEY_ARM_RIGHT = "arm_right";

    public static final String NBT_KEY_BUILD_INSTRUCTIONS = "build_instructions";
    public static final String NBT_KEY_BUILD_INSTRUCTIONS_REPLICATE = "build_instructions_replicate";

    public static final String NBT_KEY_ITEMS = "items";
    public static final String NBT_KEY_BACKPACK = "backpack";
    public static final String NBT_KEY_DRILL_SLOTS = "drill_slots";
    public static final String NBT_KEY_UPGRADE_SLOTS = "upgrade_slots";

    public static final String NBT_KEY_PICKUP_INSTRUCTIONS = "pickup_instructions";
    public static final String NBT_KEY_ITEM_PICKUP_ENABLED = "item_pickup_enabled";

    public static final String NBT_KEY_WEAPON_SLOTS = "weapon_slots";
    public static final String NBT_KEY_ATTACK_ENABLED = "attack_enabled";

    public static final String NBT_KEY_LOCOMOTION_ENABLED = "locomotion_enabled";

    /**
     * Packet channel ids; sender and receiver must build the same id, so each path string has to
     * match on both sides.
     */
    public static final ResourceLocation BACKPACK_BUILD_INSTRUCTIONS_REPLICATE_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_build_instructions_replicate_packet");

    public static final ResourceLocation BACKPACK_ITEM_PICKUP_TOGGLE_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_item_pickup_toggle_packet");

    public static final ResourceLocation BACKPACK_INVENTORY_ACTION_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_inventory_action_packet");

    public static final ResourceLocation BACKPACK_OPEN_INVENTORY_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_open_inventory_packet");

    public static final ResourceLocation BACKPACK_DRILL_SLOT_ACTION_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_drill_slot_action_packet");

    public static final ResourceLocation BACKPACK_UPGRADE_SLOT_ACTION_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_upgrade_slot_action_packet");

    public static final ResourceLocation BACKPACK_WEAPON_SLOT_ACTION_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_weapon_slot_action_packet");

    public static final ResourceLocation BACKPACK_ATTACK_TOGGLE_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_attack_toggle_packet");

    public static final ResourceLocation BACKPACK_LOCOMOTION_TOGGLE_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_locomotion_toggle_packet");
    /**
     * Same pattern as the toggle ids above: MOD_ID as namespace and a path unique among these
     * packet ids.
     */
    public static final ResourceLocation BACKPACK_LOCOMOTION_VELOCITY_SYNC_PACKET_ID =
            new ResourceLocation(MOD_ID, "backpack_locomotion_velocity_sync_packet");

    public static final ResourceLocation BACKPACK_UPDATE_MENU_CONTAINER_DATA =
            new ResourceLocation(MOD_ID, "backpack_update_menu_container_data");

    /**
     * Entries added to these registers below are only queued; they reach the game when init calls
     * register() on each one.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.f_256913_);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(MOD_ID, Registries.f_256840_);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(MOD_ID, Registries.f_279569_);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(MOD_ID, Registries.f_256798_);

    /**
     * The sound is created from this same id, and its register name "robot_arm" equals the id's
     * path, so the two stay in step.
     */
    public static final ResourceLocation ROBOT_ARM_SOUND_ID = new ResourceLocation(MOD_ID, "robot_arm");
    public static final RegistrySupplier<SoundEvent> ROBOT_ARM_SOUND = SOUND_EVENTS.register(
        "robot_arm",
        () -> SoundEvent.m_262824_(ROBOT_ARM_SOUND_ID)
    );

    /**
     * The menu type gets BackpackInventoryMenu::new as the factory it uses to build a menu
     * instance each time one is needed.
     */
    public static final RegistrySupplier<MenuType<BackpackInventoryMenu>> BACKPACK_INVENTORY_MENU = FTechEquipment.MENUS.register("backpack_inventory", () -> new MenuType<>(BackpackInventoryMenu::new, FeatureFlags.f_244377_));

    /**
     * Each register name, here "backpack", becomes the path of the item's id under MOD_ID; get()
     * on the supplier works only after ITEMS has been registered.
     */
    public static final RegistrySupplier<BackpackItem> BACKPACK_ITEM = ITEMS
            .register(
                    "backpack",
                    () -> new BackpackItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC))
            );

    public static final RegistrySupplier<RoboticDrillItem> ROBOTIC_DRILL_ITEM = ITEMS
            .register(
                    "robotic_drill",
                    () -> new RoboticDrillItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
            );

    /**
     * Unlike the other items here, the foliage clearer gets one extra property call, with 256.
     */
    public static final RegistrySupplier<FoliageClearerItem> FOLIAGE_CLEARER_ITEM = ITEMS
            .register(
                    "foliage_clearer",
                    () -> new FoliageClearerItem(new Item.Properties().m_41487_(1).m_41503_(256).m_41497_(Rarity.UNCOMMON))
            );

    /**
     * A plain Item with no subclass, so it carries no behaviour beyond the base item's.
     */
    public static final RegistrySupplier<Item> BLANK_UPGRADE = ITEMS
            .register(
                    "blank_upgrade",
                    () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON))
            );

    public static final RegistrySupplier<BlockOperationsUpgradeItem> BLOCK_OPERATIONS_UPGRADE_ITEM = ITEMS
            .register(
                    "block_operations_upgrade",
                    () -> new BlockOperationsUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
            );

    public static final RegistrySupplier<QueueUpgradeItem> QUEUE_UPGRADE_ITEM = ITEMS
            .register(
                    "queue_upgrade",
                    () -> new QueueUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
            );

    /**
     * The three storage tiers pass two numbers to StorageUpgradeItem: 1 and 500 here, then 2 and
     * 1000, then 3 and 2000, so the second value doubles with each tier.
     */
    public static final RegistrySupplier<StorageUpgradeItem> STORAGE_UPGRADE_1_ITEM = ITEMS
            .register(
                    "storage_upgrade_1",
                    () -> new StorageUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON), 1, 500)
            );

    public static final RegistrySupplier<StorageUpgradeItem> STORAGE_UPGRADE_2_ITEM = ITEMS
            .register(
                    "storage_upgrade_2",
                    () -> new StorageUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 2, 1000)
            );

    public static final RegistrySupplier<StorageUpgradeItem> STORAGE_UPGRADE_3_ITEM = ITEMS
            .register(
                    "storage_upgrade_3",
                    () -> new StorageUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 3, 2000)
            );

    public static final RegistrySupplier<ItemPickupUpgradeItem> ITEM_PICKUP_UPGRADE_ITEM = ITEMS
            .register(
                    "item_pickup_upgrade",
                    () -> new ItemPickupUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
            );

    /**
     * Only one range upgrade is registered, and it passes 1 as its extra argument.
     */
    public static final RegistrySupplier<RangeUpgradeItem> RANGE_UPGRADE_ITEM = ITEMS
            .register(
                    "range_upgrade",
                    () -> new RangeUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON), 1)
            );


    public static final RegistrySupplier<CombatUpgradeItem> COMBAT_UPGRADE_ITEM = ITEMS
            .register(
                    "combat_upgrade",
                    () -> new CombatUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE))
            );

    public static final RegistrySupplier<LocomotionUpgradeItem> LOCOMOTION_UPGRADE_ITEM = ITEMS
            .register(
                    "locomotion_upgrade",
                    () -> new LocomotionUpgradeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC))
            );

    /**
     * Both the icon and the item list call get() inside lambdas, so the suppliers are read only
     * when the tab is built or displayed, not when this field is set.
     */
    public static final RegistrySupplier<CreativeModeTab> ITEM_GROUP = CREATIVE_TABS
            .register(
                    "main_creative_inventory_tab",
                    () -> CreativeTabRegistry.create(
                            builder -> {
                                // Translation key made as "itemGroup." + MOD_ID + ".items".
                                builder.m_257941_(Component.m_237115_("itemGroup." + FTechEquipment.MOD_ID + ".items"));
                                builder.m_257737_(() -> new ItemStack(BACKPACK_ITEM.get()));
                                // Items appear in the tab in the order of these calls, and a newly
                                // registered item shows up here only if a line is added for it.
                                builder.m_257501_((parameters, output) -> {
                                    output.m_246326_(BACKPACK_ITEM.get());
                                    output.m_246326_(ROBOTIC_DRILL_ITEM.get());
                                    output.m_246326_(FOLIAGE_CLEARER_ITEM.get());
                                    output.m_246326_(BLANK_UPGRADE.get());
                                    output.m_246326_(BLOCK_OPERATIONS_UPGRADE_ITEM.get());
                                    output.m_246326_(QUEUE_UPGRADE_ITEM.get());
                                    output.m_246326_(STORAGE_UPGRADE_1_ITEM.get());
                                    output.m_246326_(STORAGE_UPGRADE_2_ITEM.get());
                                    output.m_246326_(STORAGE_UPGRADE_3_ITEM.get());
                                    output.m_246326_(ITEM_PICKUP_UPGRADE_ITEM.get());
                                    output.m_246326_(RANGE_UPGRADE_ITEM.get());
                                    output.m_246326_(COMBAT_UPGRADE_ITEM.get());
                                    output.m_246326_(LOCOMOTION_UPGRADE_ITEM.get());
                                });
                            }
                    )
            );

    /**
     * Flushes the queued registers in a fixed order: items, sounds, tabs, then menus. After that
     * it attaches the server packet handlers.
     */
    public static void init(){
        ITEMS.register();
        SOUND_EVENTS.register();
        CREATIVE_TABS.register();
        MENUS.register();

        FTechEquipmentNetworking.registerServerReceivers();
    }

    /**
     * Client side only: touching FTechEquipmentKeybindings from here loads that client-only class.
     */
    public static void initClient(){
        FTechEquipmentKeybindings.registerKeybindings();
    }

    /**
     * Builds an id under this mod's namespace, e.g. id("robot_arm") gives the same id as
     * ROBOT_ARM_SOUND_ID.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    @Nullable
    public static ItemStack getBackpackOnPlayer(LivingEntity player){
        // Matches against the registered backpack item, so this depends on ITEMS having been
        // registered. The result may be null, and callers here check for null before use.
        return EquipmentSlotHelper.getEquippedBackpack(player, BACKPACK_ITEM.get());
    }

    /**
     * Compares two positions by their three coordinate getters, one by one. Two nulls count as
     * equal, while one null and one position never do.
     */
    public static boolean blockPosesEqual(BlockPos first, BlockPos second){
        if(first == null || second == null){
            return first == second;
        }
        return (
            first.m_123341_() == second.m_123341_()
            && first.m_123342_() == second.m_123342_()
            && first.m_123343_() == second.m_123343_()
        );
    }

    /**
     * Each check below returns early and adds nothing. It does so if there is no worn backpack, if
     * the block operations upgrade is missing, or if replicate is disabled. It also stops if no
     * queue upgrade is fitted while instructions are already pending.
     */
    public static void addBuildInstructions(ServerPlayer player, BlockPos blockPos, BlockState blockState){
        ItemStack backpackItem = FTechEquipment.getBackpackOnPlayer(player);

        if(backpackItem == null){
            return;
        }

        if (!BackpackItem.hasUpgrade(backpackItem, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get())) {
            return;
        }

        // Replicate settings are read from the player, not from the backpack stack.
        BackpackBuildInstructionsReplicateParamsComponent params = BackpackItem.getReplicateParams(player);

        if (!params.enabled()){
            return;
        }

        // Without the queue upgrade, only one batch of instructions may be pending
        if (
            !BackpackItem.hasUpgrade(backpackItem, FTechEquipment.QUEUE_UPGRADE_ITEM.get())
            && !BackpackItem.getBuildInstructions(backpackItem).isEmpty()
        ) {
            return;
        }


        // The positions come from the player's replicate settings around blockPos, and the list
        // may include blockPos itself.
        List<BlockPos> posList = BackpackItem.getReplicateBlocks(blockPos, player);

        List<BackpackBuildInstructionComponent> instructions = new ArrayList<>();

        // Computed once before the loop, since it only depends on the backpack.
        boolean hasDrills = BackpackItem.hasAnyDrills(backpackItem);

        for (BlockPos pos: posList){
            // The origin position gets no instruction; only the other replicate positions do.
            if (blockPosesEqual(pos, blockPos)){
                continue;
            }

            BlockState currentState;
            if (blockState.m_60713_(Blocks.f_50454_)) {
                // Removing blocks: needs a non-air target and a drill
                currentState = player.m_9236_().m_8055_(pos);
                // Skips an air target, and skips every target when the backpack holds no drills.
                if (currentState.m_60795_() || !hasDrills) {
                    continue;
                }
            } else {
                // Placing blocks: target must be air or replaceable
                currentState = player.m_9236_().m_8055_(pos);
                // Skips any target that is neither air nor replaceable, so solid blocks are never
                // overwritten.
                if (!currentState.m_60795_() && !currentState.m_247087_()) {
                    continue;
                }
            }

            // Both branches store the same requested blockState and the target position; only the
            // filter before this line differs.
            instructions.add(new BackpackBuildInstructionComponent(
                blockState,
                pos
            ));
        }

        // The batch is handed over in one call, and it may be empty if every position was skipped.
        BackpackItem.addBuildInstructions(backpackItem, instructions);
    }
}
