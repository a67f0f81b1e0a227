// Stand-in for Mekanism's energy container: stored energy (a long) up to a maximum; a creative one never runs dry.
package mekanism.common.capabilities.energy;

import mekanism.api.Action;

public class BasicEnergyContainer {
    private final long maxEnergy;
    private final boolean creative;
    private long energy;

    public BasicEnergyContainer(long maxEnergy, boolean creative) {
        this.maxEnergy = maxEnergy;
        this.creative = creative;
    }

    public long getEnergy() {
        return energy;
    }

    public void setEnergy(long energy) {
        this.energy = Math.max(0, Math.min(maxEnergy, energy));
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    /** Returns the amount taken in; a creative container takes nothing. */
    public long insert(long amount, Action action) {
        long moved = creative ? 0 : Math.min(amount, maxEnergy - energy);
        if (action.execute()) energy += moved;
        return moved;
    }

    /** Returns the amount given out; a creative container gives without losing any. */
    public long extract(long amount, Action action) {
        long moved = Math.min(amount, energy);
        if (action.execute() && !creative) energy -= moved;
        return moved;
    }
}
