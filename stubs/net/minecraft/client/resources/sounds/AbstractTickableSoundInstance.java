// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound that is ticked while it plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance {
    private final SoundEvent sound;
    protected double x;
    protected double y;
    protected double z;
    protected float volume = 1;
    protected float pitch = 1;
    protected boolean looping;
    protected int delay;
    private boolean stopped;

    /**
     * Source and random are dropped here; Minecraft keeps the source and uses random to pick a
     * sound variant.
     */
    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    public abstract void tick();

    public ResourceLocation getLocation() {
        return sound.getLocation();
    }

    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        stopped = true;
    }

    public boolean isLooping() {
        return looping;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
