// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance: a plain one-shot sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance extends AbstractSoundInstance {
    private SimpleSoundInstance(SoundEvent sound) {
        super(sound);
    }

    /** Pitch and volume are the sound engine's; this host plays nothing aloud. */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound);
    }
}
