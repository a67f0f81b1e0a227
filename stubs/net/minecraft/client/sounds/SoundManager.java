// Stand-in for Minecraft's SoundManager: keeps the playing sounds and ticks them (nothing is heard).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

public class SoundManager {
    /** Host: every sound started, oldest first. */
    public final List<AbstractTickableSoundInstance> started = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void play(AbstractTickableSoundInstance sound) {
        started.add(sound);
        if (!sound.isStopped()) playing.add(sound);
    }

    public void stop(AbstractTickableSoundInstance sound) {
        playing.remove(sound);
    }

    /** Every sound stops (the client leaves its world). */
    public void stop() {
        playing.clear();
    }

    public boolean isActive(AbstractTickableSoundInstance sound) {
        return playing.contains(sound);
    }

    /** Host: the sounds playing now. */
    public List<AbstractTickableSoundInstance> playing() {
        return List.copyOf(playing);
    }

    /** Host: one client tick: each sound ticks; stopped ones, and ended ones that don't loop, go. */
    public void tick() {
        for (AbstractTickableSoundInstance sound : List.copyOf(playing)) {
            sound.tick();
            if (sound.isStopped() || !sound.isLooping()) playing.remove(sound);
        }
    }
}
