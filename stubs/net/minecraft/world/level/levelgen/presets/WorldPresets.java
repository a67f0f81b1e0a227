// Stand-in for Minecraft's WorldPresets: superflat (grass at -61) and normal (a plain of grass at 63).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two presets, each reduced to a surface height; Minecraft's also has large biomes, amplified
 * and others.
 */
public final class WorldPresets {
    private static final Registry<WorldPreset> REGISTRY = new Registry<>(Registries.WORLD_PRESET, null);
    public static final ResourceKey<WorldPreset> NORMAL = register("normal", 63);
    public static final ResourceKey<WorldPreset> FLAT = register("flat", -61);

    private WorldPresets() {}

    private static ResourceKey<WorldPreset> register(String name, int surfaceY) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(REGISTRY, id, new WorldPreset(surfaceY));
        return ResourceKey.create(Registries.WORLD_PRESET, id);
    }
}
