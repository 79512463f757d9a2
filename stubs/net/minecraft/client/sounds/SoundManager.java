// Stand-in for net.minecraft.client.sounds.SoundManager: records the sounds played and stopped, and which still play.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> stopped = new ArrayList<>();
    private final Set<SoundInstance> active = new LinkedHashSet<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        active.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        stopped.add(sound);
        active.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    // Host side: what was played and stopped, in order.
    public List<SoundInstance> getPlayed() {
        return played;
    }

    public List<SoundInstance> getStopped() {
        return stopped;
    }
}
