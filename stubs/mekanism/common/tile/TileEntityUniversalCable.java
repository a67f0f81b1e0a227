// Stand-in for Mekanism's universal cable: a small energy buffer that passes energy on to its neighbours.
package mekanism.common.tile;

import mekanism.common.Mekanism;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class TileEntityUniversalCable extends TileEntityMekanism {
    private final EnergyStorage buffer = new EnergyStorage(8_000, 8_000, 8_000);

    public TileEntityUniversalCable(BlockPos pos, BlockState state) {
        super(Mekanism.UNIVERSAL_CABLE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return buffer;
    }

    @Override
    public void onUpdateServer() {
        for (Direction d : Direction.values()) {
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, worldPosition.relative(d), d.getOpposite());
            if (target == null || !target.canReceive()) continue;
            // Energy only flows downhill between cables, so it does not slosh back and forth.
            if (level.getBlockEntity(worldPosition.relative(d)) instanceof TileEntityUniversalCable
                    && target.getEnergyStored() >= buffer.getEnergyStored()) continue;
            int offer = buffer.extractEnergy(Integer.MAX_VALUE, true);
            if (offer > 0) buffer.extractEnergy(target.receiveEnergy(offer, false), false);
        }
    }
}
