// Stand-in for net.minecraft.sounds.SoundSource: the sound categories the code names.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
