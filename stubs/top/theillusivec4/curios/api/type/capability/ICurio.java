// Stand-in for Curios' ICurio: what an item does while worn in a curio slot.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

public interface ICurio {
    ItemStack getStack();

    void curioTick(SlotContext slotContext);

    boolean canEquipFromUse(SlotContext slotContext);

    SoundInfo getEquipSound(SlotContext slotContext);

    record SoundInfo(SoundEvent soundEvent, float volume, float pitch) {
    }
}
