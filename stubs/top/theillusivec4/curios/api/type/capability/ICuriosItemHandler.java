// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    Optional<SlotResult> findFirstCurio(Item item);

    /**
     * Puts the stack in the slot (an empty stack clears it); the stack gets the curio its
     * AttachCapabilitiesEvent subscribers attach.
     */
    void setEquippedCurio(String identifier, int index, ItemStack stack);

    /**
     * Host side: equips the stack in the back slot as using it would, if its curio allows it, and
     * plays the curio's equip sound. Returns whether it was equipped.
     */
    boolean equipFromUse(ItemStack stack);

    /**
     * Host side: calls curioTick of every equipped curio, as the game does each entity tick.
     */
    void tickCurios();
}
