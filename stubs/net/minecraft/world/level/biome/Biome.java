// Stand-in for Minecraft's Biome: a kind of terrain (every world here is plains).
package net.minecraft.world.level.biome;

public class Biome {
}
