/*
 * Lists the four conduit kinds, pairing each with a block id string and the block capability its
 * conduits carry. ConduitBlockEntity uses capability() both to find machine endpoints and to fetch
 * their handlers.
 */
package com.drasarel.kollider.conduit;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

/** A conduit kind, each with its block id. */
public enum ConduitKind {
    ENERGY("creative_universal_cable"),
    CHEMICAL("creative_pressurized_tube"),
    FLUID("creative_mechanical_pipe"),
    ITEM("creative_logistical_transporter");

    public final String id;

    ConduitKind(String id) {
        this.id = id;
    }

    /** The block capability this kind transports. */
    public BlockCapability<?, @Nullable Direction> capability() {
        return switch (this) {
            case ENERGY -> Capabilities.EnergyStorage.BLOCK;
            // Chemicals use Mekanism's own block capability; the other three kinds use NeoForge's.
            case CHEMICAL -> mekanism.common.capabilities.Capabilities.CHEMICAL.block();
            case FLUID -> Capabilities.FluidHandler.BLOCK;
            case ITEM -> Capabilities.ItemHandler.BLOCK;
        };
    }
}
