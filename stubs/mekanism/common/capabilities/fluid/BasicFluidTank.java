// Stand-in for Mekanism's BasicFluidTank: a fluid tank with a capacity and a change listener.
package mekanism.common.capabilities.fluid;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class BasicFluidTank extends FluidTank {
    private final Runnable listener;

    protected BasicFluidTank(int capacity, Runnable listener) {
        super(capacity, fluid -> true);
        this.listener = listener;
    }

    public static BasicFluidTank create(int capacity, Runnable listener) {
        return new BasicFluidTank(capacity, listener);
    }

    /** Replaces the contents, without validity or capacity checks. */
    public void setStackUnchecked(FluidStack stack) {
        setFluid(stack);
        listener.run();
    }
}
