// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = of("flame");
    public static final SimpleParticleType GLOW = of("glow");
    public static final SimpleParticleType LARGE_SMOKE = of("large_smoke");
    public static final SimpleParticleType LAVA = of("lava");
    public static final SimpleParticleType ELECTRIC_SPARK = of("electric_spark");
    public static final SimpleParticleType SOUL_FIRE_FLAME = of("soul_fire_flame");

    private ParticleTypes() {}

    private static SimpleParticleType of(String name) {
        // Not registered anywhere; Minecraft adds each one to its particle type registry.
        return new SimpleParticleType(ResourceLocation.withDefaultNamespace(name));
    }
}
