// Stand-in for Mekanism's Capabilities: Mekanism's own block capabilities.
package mekanism.common.capabilities;

import mekanism.api.IConfigurable;
import mekanism.api.chemical.IChemicalHandler;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public final class Capabilities {
    public static final MultiTypeCapability<IChemicalHandler> CHEMICAL =
            new MultiTypeCapability<>(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class);
    public static final BlockCapability<IConfigurable, @Nullable Direction> CONFIGURABLE =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", "configurable"), IConfigurable.class);

    private Capabilities() {}
}
