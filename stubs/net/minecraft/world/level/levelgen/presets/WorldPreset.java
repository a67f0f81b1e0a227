// Stand-in for Minecraft's WorldPreset: a kind of world to generate.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldPreset(int surfaceY) {
    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions(surfaceY);
    }
}
