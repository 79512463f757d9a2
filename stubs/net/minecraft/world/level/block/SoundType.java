// Stand-in for net.minecraft.world.level.block.SoundType: a block's volume, pitch and sounds.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = of("stone");

    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;

    /**
     * Takes no break or fall sound, both of which Minecraft's SoundType also carries.
     */
    public SoundType(float volume, float pitch, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
    }

    /** A sound type of volume 1 and pitch 1 with minecraft:block.NAME.step/place/hit sounds. */
    public static SoundType of(String name) {
        // Volume and pitch are always 1 here, for any name.
        return new SoundType(1.0f, 1.0f, sound(name, "step"), sound(name, "place"), sound(name, "hit"));
    }

    private static SoundEvent sound(String name, String kind) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + kind));
    }

    public float m_56773_() {
        return volume;
    }

    public float m_56774_() {
        return pitch;
    }

    public SoundEvent m_56776_() {
        return stepSound;
    }

    public SoundEvent m_56777_() {
        return placeSound;
    }

    public SoundEvent m_56778_() {
        return hitSound;
    }
}
