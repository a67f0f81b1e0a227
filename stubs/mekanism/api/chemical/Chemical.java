// Stand-in for Mekanism's Chemical: a registered kind of gas or other chemical.
package mekanism.api.chemical;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Chemical {
    /** Host: Mekanism's chemical registry, found by BuiltInRegistries.byKey under mekanism:chemical. */
    public static final ResourceKey<Registry<Chemical>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"));
    public static final Registry<Chemical> REGISTRY = new Registry<>(REGISTRY_KEY, null);

    @Override
    public String toString() {
        ResourceLocation id = REGISTRY.getKey(this);
        return id == null ? "unregistered chemical" : id.toString();
    }
}
