// Stand-in for Minecraft's DeltaTracker: time between frames, in ticks.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getRealtimeDeltaTicks();
}
