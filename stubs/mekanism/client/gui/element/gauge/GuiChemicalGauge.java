// Stand-in for Mekanism's GuiChemicalGauge: a gauge over a chemical tank.
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;

public class GuiChemicalGauge extends GuiGauge {
    private final Supplier<IChemicalTank> tank;

    /**
     * The tanks list is ignored in this stub. Mekanism's tank gauges look up this tank's index in
     * it when the gauge is clicked.
     */
    public GuiChemicalGauge(Supplier<IChemicalTank> tank, Supplier<List<IChemicalTank>> tanks, GaugeType type, IGuiWrapper gui, int x, int y) {
        super(type, gui, x, y);
        this.tank = tank;
    }

    @Override
    protected long amount() {
        return tank.get().getStack().getAmount();
    }

    @Override
    protected long capacity() {
        return tank.get().getCapacity();
    }
}
