// Stand-in for Mekanism's GuiFluidGauge: a gauge over a fluid tank.
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class GuiFluidGauge extends GuiGauge {
    private final Supplier<FluidTank> tank;

    /**
     * The tanks list is ignored in this stub. Mekanism's tank gauges look up this tank's index in
     * it when the gauge is clicked.
     */
    public GuiFluidGauge(Supplier<FluidTank> tank, Supplier<List<FluidTank>> tanks, GaugeType type, IGuiWrapper gui, int x, int y) {
        super(type, gui, x, y);
        this.tank = tank;
    }

    @Override
    protected long amount() {
        return tank.get().getFluidAmount();
    }

    @Override
    protected long capacity() {
        return tank.get().getCapacity();
    }
}
