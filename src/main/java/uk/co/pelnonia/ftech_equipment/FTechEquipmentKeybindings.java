/*
 * Declares the client-only key mappings for the backpack's screens and toggles, and registers them
 * with the game. Each one uses a translation key under MOD_ID and the mod's own category. Two have
 * default keys, U for build instructions and B for the inventory. The other four are unbound by
 * default through GLFW_KEY_UNKNOWN, so players must assign them before they do anything.
 */
package uk.co.pelnonia.ftech_equipment;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only, so it is reached from FTechEquipment.initClient and not from the common init.
 */
@OnlyIn(Dist.CLIENT)
public class FTechEquipmentKeybindings {
    public static final KeyMapping BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING = new KeyMapping(
            "key." + FTechEquipment.MOD_ID + ".backpack.build_instructions.open",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_U,
            "category." + FTechEquipment.MOD_ID
    );

    /**
     * Unbound by default; it has no key until the player assigns one in the controls settings.
     */
    public static final KeyMapping BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING = new KeyMapping(
            "key." + FTechEquipment.MOD_ID + ".backpack.build_instructions.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UNKNOWN,
            "category." + FTechEquipment.MOD_ID
    );

    public static final KeyMapping BACKPACK_INVENTORY_KEYBINDING = new KeyMapping(
            "key." + FTechEquipment.MOD_ID + ".backpack.inventory.open",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "category." + FTechEquipment.MOD_ID
    );
    
    public static final KeyMapping BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING = new KeyMapping(
            "key." + FTechEquipment.MOD_ID + ".backpack.item_pickup.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UNKNOWN,
            "category." + FTechEquipment.MOD_ID
    );

    public static final KeyMapping BACKPACK_ATTACK_TOGGLE_KEYBINDING = new KeyMapping(
            "key." + FTechEquipment.MOD_ID + ".backpack.attack.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UNKNOWN,
            "category." + FTechEquipment.MOD_ID
    );

    public static final KeyMapping BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING = new KeyMapping(
            "key." + FTechEquipment.MOD_ID + ".backpack.locomotion.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UNKNOWN,
            "category." + FTechEquipment.MOD_ID
    );

    /**
     * A mapping declared above but left out of this method never appears in the game's controls
     * list and never fires.
     */
    public static void  registerKeybindings(){
        KeyMappingRegistry.register(BACKPACK_BUILD_INSTRUCTIONS_SCREEN_KEYBINDING);
        KeyMappingRegistry.register(BACKPACK_BUILD_INSTRUCTIONS_TOGGLE_KEYBINDING);
        KeyMappingRegistry.register(BACKPACK_INVENTORY_KEYBINDING);
        KeyMappingRegistry.register(BACKPACK_ITEM_PICKUP_TOGGLE_KEYBINDING);
        KeyMappingRegistry.register(BACKPACK_ATTACK_TOGGLE_KEYBINDING);
        KeyMappingRegistry.register(BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING);
    }
}
