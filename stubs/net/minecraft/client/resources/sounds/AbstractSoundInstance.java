// Stand-in for net.minecraft.client.resources.sounds.AbstractSoundInstance: a sound id with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float volume = 1.0f;
    protected float pitch = 1.0f;

    protected AbstractSoundInstance(SoundEvent sound) {
        this.location = sound.getLocation();
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public float m_7769_() {
        return volume;
    }

    @Override
    public float m_7783_() {
        return pitch;
    }
}
