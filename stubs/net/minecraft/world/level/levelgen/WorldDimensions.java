// Stand-in for Minecraft's WorldDimensions: the generated terrain, here flat layers up to a surface.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(int surfaceY) {}
