/*
 * Entry point that the mod loader calls with the mod event bus. The constructor queues all
 * registrations from KRegistry, registers the common config, and adds listeners: capability
 * registration on the mod bus, and command registration and a per-level tick handler on the game
 * bus. rl builds ids in the mod namespace for KRegistry's sounds, recipe types and tags.
 * capabilities exposes each port's handlers, and each conduit's handler for the channel of
 * matching kind on the side asked for.
 */
package com.drasarel.kollider;

import com.mojang.logging.LogUtils;
import com.drasarel.kollider.blockentity.Meltdown;
import com.drasarel.kollider.blockentity.PortBlockEntity;
import com.drasarel.kollider.conduit.ConduitBlockEntity;
import com.drasarel.kollider.conduit.ConduitKind;
import com.drasarel.kollider.debug.KolliderCommands;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;

/** Mod entry point: wires registries and events. */
@Mod(Kollider.MODID)
public class Kollider {

    /**
     * Namespace of every register in KRegistry and of every id built by rl.
     */
    public static final String MODID = "kollider";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Kollider(IEventBus modBus, ModContainer container) {
        // Must run during construction so the deferred registers are on the bus before it fires
        // registration events.
        KRegistry.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, KolliderConfig.SPEC);
        // RegisterCapabilitiesEvent is posted on the mod bus after the registries are filled, so
        // PORT_BE.get() and CONDUIT_BE.get() already resolve in the handler.
        modBus.addListener(Kollider::capabilities);
        NeoForge.EVENT_BUS.addListener(KolliderCommands::register);
        NeoForge.EVENT_BUS.addListener(Meltdown::onLevelTick);
    }

    /**
     * For example, rl("atomic_mass") gives kollider:atomic_mass.
     */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Ports expose items/energy/fluid on the vanilla capabilities,
        // chemicals on the Mekanism capability
        BlockEntityType<PortBlockEntity> port = KRegistry.PORT_BE.get();
        // The side is ignored, so every face and a null side get the same port handler.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, port, (be, side) -> be.items());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, port, (be, side) -> be.energy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, port, (be, side) -> be.fluid());
        event.registerBlockEntity(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), port,
                (be, side) -> be.chemical());

        // Conduits: one capability per channel kind
        BlockEntityType<ConduitBlockEntity> conduit = KRegistry.CONDUIT_BE.get();
        // The conduit looks up its channel for this kind and side, and the result is cast to the
        // interface that this capability expects.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, conduit,
                (be, side) -> (IEnergyStorage) be.capability(ConduitKind.ENERGY, side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, conduit,
                (be, side) -> (IItemHandler) be.capability(ConduitKind.ITEM, side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, conduit,
                (be, side) -> (IFluidHandler) be.capability(ConduitKind.FLUID, side));
        event.registerBlockEntity(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), conduit,
                (be, side) -> (IChemicalHandler) be.capability(ConduitKind.CHEMICAL, side));
        // Mekanism's configurable capability for the conduit
        event.registerBlockEntity(mekanism.common.capabilities.Capabilities.CONFIGURABLE, conduit,
                (be, side) -> be.configurable());
    }
}
