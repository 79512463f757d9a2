// Stand-in for net.minecraft.client.resources.sounds.AbstractSoundInstance: a sound by its id.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only the sound id; the game's sound instance also holds volume, pitch and position.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;

    protected AbstractSoundInstance(SoundEvent sound) {
        this.location = sound.getLocation();
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }
}
