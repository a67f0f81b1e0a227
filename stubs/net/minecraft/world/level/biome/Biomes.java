// Stand-in for Minecraft's Biomes: biome keys; PLAINS is the only biome here.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome")),
            ResourceLocation.withDefaultNamespace("plains"));
    /** Host: the biome everywhere. */
    public static final Holder<Biome> EVERYWHERE = new Holder.Reference<>(PLAINS, new Biome());

    private Biomes() {}
}
