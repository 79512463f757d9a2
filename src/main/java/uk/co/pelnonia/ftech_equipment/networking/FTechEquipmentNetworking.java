/*
 * Defines the client-to-server packet protocol for the backpack. registerServerReceivers binds
 * each packet ID to a receiver, and each static send method builds the matching payload on the
 * client. For every ID, the receiver reads fields in exactly the order and types its sender writes
 * them. Any change to one side must be mirrored on the other, or later fields are misread.
 * Receivers read the buffer immediately, then hand plain values to context.queue, which runs the
 * handler when that task is processed.
 */
package uk.co.pelnonia.ftech_equipment.networking;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.BackpackInventoryMenu;
import uk.co.pelnonia.ftech_equipment.networking.handler.AttackToggleHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.BuildInstructionsReplicateHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.DrillSlotActionHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.InventoryActionHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.ItemPickupToggleHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.LocomotionToggleHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.LocomotionVelocitySyncHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.OpenInventoryHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.UpgradeSlotActionHandler;
import uk.co.pelnonia.ftech_equipment.networking.handler.WeaponSlotActionHandler;

public class FTechEquipmentNetworking {

    /**
     * All eleven receivers share one pattern: read the payload, queue a task, and call the handler
     * only when the context player is a ServerPlayer. Otherwise the packet is dropped.
     */
    public static void registerServerReceivers() {
        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_OPEN_INVENTORY_PACKET_ID,
                (buf, context) -> context.queue(() -> {
                    if (context.getPlayer() instanceof ServerPlayer player) {
                        OpenInventoryHandler.handle(player);
                    }
                })
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_INVENTORY_ACTION_PACKET_ID,
                (buf, context) -> {
                    // Layout is boolean, int, boolean, boolean, matching sendInventoryAction. The
                    // values are copied into finals so the queued task captures them rather than
                    // the buffer.
                    final boolean inventory = buf.readBoolean();
                    final int slot = buf.readInt();
                    final boolean rightClick = buf.readBoolean();
                    final boolean shiftHeld = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            InventoryActionHandler.handle(player, inventory, slot, rightClick, shiftHeld);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_UPGRADE_SLOT_ACTION_PACKET_ID,
                (buf, context) -> {
                    // Layout is int, boolean, boolean, matching sendUpgradeSlotAction.
                    final int slotIndex = buf.readInt();
                    final boolean rightClick = buf.readBoolean();
                    final boolean shiftHeld = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            UpgradeSlotActionHandler.handle(player, slotIndex, rightClick, shiftHeld);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_DRILL_SLOT_ACTION_PACKET_ID,
                (buf, context) -> {
                    // Drill and weapon slot packets share the layout int, boolean, boolean. Only
                    // the packet ID tells them apart, so their handlers must not be swapped.
                    final int armOrdinal = buf.readInt();
                    final boolean rightClick = buf.readBoolean();
                    final boolean shiftHeld = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            DrillSlotActionHandler.handle(player, armOrdinal, rightClick, shiftHeld);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_WEAPON_SLOT_ACTION_PACKET_ID,
                (buf, context) -> {
                    final int armOrdinal = buf.readInt();
                    final boolean rightClick = buf.readBoolean();
                    final boolean shiftHeld = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            WeaponSlotActionHandler.handle(player, armOrdinal, rightClick, shiftHeld);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_ITEM_PICKUP_TOGGLE_PACKET_ID,
                (buf, context) -> {
                    // The item-pickup, attack and locomotion toggles all send a single boolean.
                    // Each is routed to its own handler by packet ID.
                    final boolean enabled = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            ItemPickupToggleHandler.handle(player, enabled);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_ATTACK_TOGGLE_PACKET_ID,
                (buf, context) -> {
                    final boolean enabled = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            AttackToggleHandler.handle(player, enabled);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_LOCOMOTION_TOGGLE_PACKET_ID,
                (buf, context) -> {
                    final boolean enabled = buf.readBoolean();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            LocomotionToggleHandler.handle(player, enabled);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_BUILD_INSTRUCTIONS_REPLICATE_PACKET_ID,
                (buf, context) -> {
                    // Layout is one boolean followed by four ints in the order left, right, up,
                    // down, matching sendBuildInstructionsReplicateParams.
                    final boolean enabled = buf.readBoolean();
                    final int extendLeft = buf.readInt();
                    final int extendRight = buf.readInt();
                    final int extendUp = buf.readInt();
                    final int extendDown = buf.readInt();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            BuildInstructionsReplicateHandler.handle(player, enabled, extendLeft, extendRight, extendUp, extendDown);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_LOCOMOTION_VELOCITY_SYNC_PACKET_ID,
                (buf, context) -> {
                    // Three doubles in x, y, z order, matching sendVelocitySync.
                    final double x = buf.readDouble();
                    final double y = buf.readDouble();
                    final double z = buf.readDouble();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            LocomotionVelocitySyncHandler.handle(player, x, y, z);
                        }
                    });
                }
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                FTechEquipment.BACKPACK_UPDATE_MENU_CONTAINER_DATA,
                (buf, context) -> {
                    final int slot = buf.readInt();
                    final int value = buf.readInt();
                    context.queue(() -> {
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            // Only applies when the player's open f_36096_ menu is a
                            // BackpackInventoryMenu and slot is non-negative. Any other open menu
                            // drops the packet.
                            if (player.f_36096_ instanceof BackpackInventoryMenu menu && slot >= 0) {
                                try {
                                    // An out-of-range slot throws IndexOutOfBoundsException, which
                                    // is caught here. The update is then ignored instead of
                                    // failing the queued task.
                                    menu.m_7511_(slot, value);
                                } catch (IndexOutOfBoundsException e) {
                                    // Slot does not exist in this menu's data
                                }
                            }
                        }
                    });
                }
        );
    }

    /**
     * Sent with an empty buffer, matching the receiver that reads nothing.
     */
    public static void sendOpenInventory() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_OPEN_INVENTORY_PACKET_ID, buf);
    }

    /**
     * The payload is 7 bytes: 1 for each boolean and 4 for the int. For example, (true, 5, false,
     * true) writes 01, 00 00 00 05, 00, 01.
     */
    public static void sendInventoryAction(boolean inventory, int slot, boolean rightClick, boolean shiftHeld) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(inventory);
        buf.writeInt(slot);
        buf.writeBoolean(rightClick);
        buf.writeBoolean(shiftHeld);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_INVENTORY_ACTION_PACKET_ID, buf);
    }

    /**
     * The int slot index comes first, then the two flags, as UpgradeSlotActionHandler's receiver
     * expects.
     */
    public static void sendUpgradeSlotAction(int slotIndex, boolean rightClick, boolean shiftHeld) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(slotIndex);
        buf.writeBoolean(rightClick);
        buf.writeBoolean(shiftHeld);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_UPGRADE_SLOT_ACTION_PACKET_ID, buf);
    }

    /**
     * Same byte layout as sendWeaponSlotAction; only the packet ID differs.
     */
    public static void sendDrillSlotAction(int armOrdinal, boolean rightClick, boolean shiftHeld) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(armOrdinal);
        buf.writeBoolean(rightClick);
        buf.writeBoolean(shiftHeld);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_DRILL_SLOT_ACTION_PACKET_ID, buf);
    }

    public static void sendWeaponSlotAction(int armOrdinal, boolean rightClick, boolean shiftHeld) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(armOrdinal);
        buf.writeBoolean(rightClick);
        buf.writeBoolean(shiftHeld);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_WEAPON_SLOT_ACTION_PACKET_ID, buf);
    }

    /**
     * A one-byte payload holding the new enabled state.
     */
    public static void sendItemPickupToggle(boolean enabled) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(enabled);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_ITEM_PICKUP_TOGGLE_PACKET_ID, buf);
    }

    public static void sendAttackToggle(boolean enabled) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(enabled);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_ATTACK_TOGGLE_PACKET_ID, buf);
    }

    public static void sendLocomotionToggle(boolean enabled) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(enabled);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_LOCOMOTION_TOGGLE_PACKET_ID, buf);
    }

    /**
     * The payload is 17 bytes: 1 for the flag plus four 4-byte ints. The extends must keep the
     * order left, right, up, down.
     */
    public static void sendBuildInstructionsReplicateParams(boolean enabled, int extendLeft, int extendRight, int extendUp, int extendDown) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(enabled);
        buf.writeInt(extendLeft);
        buf.writeInt(extendRight);
        buf.writeInt(extendUp);
        buf.writeInt(extendDown);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_BUILD_INSTRUCTIONS_REPLICATE_PACKET_ID, buf);
    }

    /**
     * The payload is 24 bytes: three 8-byte doubles, read back in the same x, y, z order.
     */
    public static void sendVelocitySync(double x, double y, double z) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_LOCOMOTION_VELOCITY_SYNC_PACKET_ID, buf);
    }

    /**
     * Writes slot then value. The server ignores negative slots and slots the open backpack menu
     * lacks.
     */
    public static void sendUpdateMenuData(int slot, int value) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(slot);
        buf.writeInt(value);
        NetworkManager.sendToServer(FTechEquipment.BACKPACK_UPDATE_MENU_CONTAINER_DATA, buf);
    }
}
