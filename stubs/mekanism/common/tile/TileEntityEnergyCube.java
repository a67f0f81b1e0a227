// Stand-in for Mekanism's TileEntityEnergyCube: stores energy, exposes it per side config, ejects on output sides.
package mekanism.common.tile;

import mekanism.api.Action;
import mekanism.api.RelativeSide;
import mekanism.common.Mekanism;
import mekanism.common.block.BlockEnergyCube;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class TileEntityEnergyCube extends TileEntityMekanism {
    private final BasicEnergyContainer energy;
    private final TileComponentConfig config = new TileComponentConfig();

    public TileEntityEnergyCube(BlockPos pos, BlockState state) {
        super(Mekanism.ENERGY_CUBE.get(), pos, state);
        long capacity = ((BlockEnergyCube) state.getBlock()).capacity;
        energy = capacity == 0 ? new BasicEnergyContainer(Long.MAX_VALUE, true) : new BasicEnergyContainer(capacity, false);
        // Energy comes in on every side and goes out of the front, ejecting.
        ConfigInfo info = new ConfigInfo(DataType.INPUT, true);
        info.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
        config.addConfig(TransmissionType.ENERGY, info);
    }

    public BasicEnergyContainer getEnergyContainer() {
        return energy;
    }

    public TileComponentConfig getConfig() {
        return config;
    }

    private DataType dataType(Direction side) {
        Direction facing = getBlockState().getValue(BlockEnergyCube.FACING);
        return config.getConfig(TransmissionType.ENERGY).getDataType(RelativeSide.fromDirections(facing, side));
    }

    /** Host: the energy storage seen on an absolute face (a null face sees both ways); null on a disabled side. */
    public @Nullable IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        DataType type = side == null ? null : dataType(side);
        if (type == DataType.NONE) return null;
        boolean in = type != DataType.OUTPUT;
        boolean out = type != DataType.INPUT;
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int max, boolean simulate) {
                // Joules and Forge energy are swapped one for one here, whereas Mekanism converts
                // between them at a configurable rate.
                return in ? (int) energy.insert(max, simulate ? Action.SIMULATE : Action.EXECUTE) : 0;
            }

            @Override
            public int extractEnergy(int max, boolean simulate) {
                return out ? (int) energy.extract(max, simulate ? Action.SIMULATE : Action.EXECUTE) : 0;
            }

            @Override
            public int getEnergyStored() {
                return (int) Math.min(Integer.MAX_VALUE, energy.getEnergy());
            }

            @Override
            public int getMaxEnergyStored() {
                return (int) Math.min(Integer.MAX_VALUE, energy.getMaxEnergy());
            }

            @Override
            public boolean canExtract() {
                return out;
            }

            @Override
            public boolean canReceive() {
                return in;
            }
        };
    }

    @Override
    public void onUpdateServer() {
        if (!config.getConfig(TransmissionType.ENERGY).isEjecting()) return;
        for (Direction d : Direction.values()) {
            if (dataType(d) != DataType.OUTPUT) continue;
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, worldPosition.relative(d), d.getOpposite());
            if (target == null || !target.canReceive()) continue;
            // The offer is capped only by the stored energy in this stub, whereas Mekanism's cubes
            // limit output per tick by their tier.
            int offer = (int) energy.extract(Integer.MAX_VALUE, Action.SIMULATE);
            if (offer > 0) energy.extract(target.receiveEnergy(offer, false), Action.EXECUTE);
        }
    }
}
