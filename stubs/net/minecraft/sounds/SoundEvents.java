// Stand-in for net.minecraft.sounds.SoundEvents: the sounds the code names; the stand-in ids them after their field.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11677_ = create("f_11677_");
    public static final Holder<SoundEvent> f_12167_ = Holder.direct(create("f_12167_"));

    private static SoundEvent create(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
