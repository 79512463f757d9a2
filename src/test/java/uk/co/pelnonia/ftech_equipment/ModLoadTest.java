/*
 * Checks that loading the mod fills its shared registries and client hooks, and that the backpack
 * can be worn only through the curio equip path. The first test calls Host.loadMod and then reads
 * only static registries and holders, so every check after that call depends on what it
 * registered. The second test builds a fresh Host for its level and player and calls equipFromUse
 * directly. It tries the refused cases before the accepted one, so an earlier successful equip
 * cannot hide a rejection.
 */
package uk.co.pelnonia.ftech_equipment;

import static org.junit.jupiter.api.Assertions.*;

import dev.architectury.registry.client.level.entity.EntityModelLayerRegistry;

import example.Host;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

import uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionRegistry;
import uk.co.pelnonia.ftech_equipment.backpack.inventory.ClientBackpackTooltip;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackRendererRegistry;
import uk.co.pelnonia.ftech_equipment.forge.client.FTechEquipmentForgeClient;

class ModLoadTest {
    @Test
    void modLoadsItsRegistriesActionsAndClientSetup() {
        // Fills the static registries and holders that every later line of this test reads.
        Host.loadMod();
        // Turns each stack the creative tab displays into its registry key string, so the
        // comparison below checks both which items are shown and in what order.
        List<String> tabIds = FTechEquipment.ITEM_GROUP.get().getDisplayItems().stream()
                .map(stack -> String.valueOf(BuiltInRegistries.f_257033_.getKey(stack.m_41720_()))).toList();
        // List.equals compares position by position, so the thirteen items must appear in exactly
        // this order. Each path is prefixed with MOD_ID and a colon to match the key strings built
        // above.
        assertEquals(List.of("backpack", "robotic_drill", "foliage_clearer", "blank_upgrade", "block_operations_upgrade",
                "queue_upgrade", "storage_upgrade_1", "storage_upgrade_2", "storage_upgrade_3", "item_pickup_upgrade",
                "range_upgrade", "combat_upgrade", "locomotion_upgrade").stream().map(p -> FTechEquipment.MOD_ID + ":" + p).toList(), tabIds);
        // assertSame requires the holder's value to be the very object registered under the mod's
        // "robot_arm" id, not an equal copy.
        assertSame(FTechEquipment.ROBOT_ARM_SOUND.get(), BuiltInRegistries.forKey(Registries.f_256840_).get(FTechEquipment.id("robot_arm")));
        assertSame(FTechEquipment.BACKPACK_INVENTORY_MENU.get(), BuiltInRegistries.forKey(Registries.f_256798_).get(FTechEquipment.id("backpack_inventory")));
        // The ids are compared as a set of paths, so registry order does not matter but a missing
        // or extra action does. Namespaces are dropped before the comparison.
        assertEquals(java.util.Set.of("mining", "placing", "attack", "locomotion", "pickup"), ArmActionRegistry.getActions().stream()
                .map(action -> action.getId().m_135815_()).collect(java.util.stream.Collectors.toSet()));

        // These client registrations must already exist after loadMod alone, because this test
        // calls no separate client setup.
        assertTrue(EntityModelLayerRegistry.getLayers().containsKey(FTechEquipmentForgeClient.MODEL_BACKPACK_LAYER));
        assertTrue(EntityModelLayerRegistry.getLayers().containsKey(FTechEquipmentForgeClient.MODEL_BACKPACK_ARM_VERT_LAYER));
        assertNotNull(FTechEquipmentForgeClient.CURIO_BACKPACK_RENDERER);
        // The same renderer instance must serve both the Curios slot and the mod's own
        // arm-renderer lookup, so a second instance fails the sameness checks.
        assertSame(FTechEquipmentForgeClient.CURIO_BACKPACK_RENDERER, CuriosRendererRegistry.getRenderer(FTechEquipment.BACKPACK_ITEM.get()).get());
        assertSame(FTechEquipmentForgeClient.CURIO_BACKPACK_RENDERER,
                BackpackRendererRegistry.getArmRenderer(new ItemStack(FTechEquipment.BACKPACK_ITEM.get())));
        ItemStack backpack = new ItemStack(FTechEquipment.BACKPACK_ITEM.get());
        // The tooltip data the backpack item returns for a stack must be turned, by the Host's
        // tooltip factory, into the client-side backpack tooltip.
        assertInstanceOf(ClientBackpackTooltip.class, Host.TOOLTIPS.create(FTechEquipment.BACKPACK_ITEM.get().m_142422_(backpack).get()));
        // The six keybindings are compared as an ordered list, so registration order is part of
        // the test.
        assertEquals(List.of(FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING,
                FTechEquipmentKeybindings.BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING, FTechEquipmentKeybindings.BACKPACK_INVENTORY_KEYBINDING,
                FTechEquipmentKeybindings.BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING, FTechEquipmentKeybindings.BACKPACK_ATTACK_TOGGLE_KEYBINDING,
                FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING), Host.KEY_MAPPINGS.getKeyMappings());
    }

    @Test
    void backpackIsWornAsCurio() {
        // A new Host has a player with nothing worn, so the lookup starts out null.
        Host host = new Host();
        assertNull(FTechEquipment.getBackpackOnPlayer(host.player));
        // Only the backpack has a curio; the drill, also an item of this mod, must report none.
        assertTrue(CuriosApi.getCurio(new ItemStack(FTechEquipment.BACKPACK_ITEM.get())).isPresent());
        assertTrue(CuriosApi.getCurio(new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get())).isEmpty());

        ItemStack backpack = new ItemStack(FTechEquipment.BACKPACK_ITEM.get());
        // A plain Mob is refused.
        assertFalse(CuriosApi.getCuriosInventory(new Mob(host.level)).resolve().get().equipFromUse(backpack));
        // Sneaking also blocks the equip. The null check after it confirms the refused attempt
        // left nothing worn.
        host.player.setShiftKeyDown(true);
        assertFalse(CuriosApi.getCuriosInventory(host.player).resolve().get().equipFromUse(backpack));
        assertNull(FTechEquipment.getBackpackOnPlayer(host.player));
        host.player.setShiftKeyDown(false);
        // With sneaking cleared, the same stack is accepted, and assertSame shows the worn stack
        // is that object.
        assertTrue(CuriosApi.getCuriosInventory(host.player).resolve().get().equipFromUse(backpack));
        assertSame(backpack, FTechEquipment.getBackpackOnPlayer(host.player));
        // Reading the entry at size() - 1 checks only the most recently recorded sound, so any
        // earlier sounds in the level are ignored.
        assertEquals(SoundEvents.f_11677_, host.level.getSounds().get(host.level.getSounds().size() - 1).sound());
    }
}
