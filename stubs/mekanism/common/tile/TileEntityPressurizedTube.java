// Stand-in for Mekanism's pressurized tube: holds one chemical, open to insertion and extraction on every side.
package mekanism.common.tile;

import mekanism.api.Action;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.Mekanism;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityPressurizedTube extends TileEntityMekanism implements IChemicalHandler {
    /**
     * Each tube keeps its own 4,000 tank and moves nothing on its own in this stub, whereas
     * Mekanism's tubes join into networks that share and move their contents.
     */
    private final BasicChemicalTank tank = BasicChemicalTank.createAllValid(4_000, this::setChanged);

    public TileEntityPressurizedTube(BlockPos pos, BlockState state) {
        super(Mekanism.PRESSURIZED_TUBE.get(), pos, state);
    }

    @Override
    public int getChemicalTanks() {
        return 1;
    }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        return this.tank.getStack();
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
        this.tank.setStackUnchecked(stack);
    }

    @Override
    public long getChemicalTankCapacity(int tank) {
        return this.tank.getCapacity();
    }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) {
        return this.tank.isValid(stack);
    }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        return this.tank.insert(stack, action);
    }

    @Override
    public ChemicalStack extractChemical(int tank, long amount, Action action) {
        return this.tank.extract(amount, action);
    }
}
