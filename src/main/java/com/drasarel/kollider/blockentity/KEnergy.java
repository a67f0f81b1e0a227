package com.drasarel.kollider.blockentity;

import net.neoforged.neoforge.energy.EnergyStorage;

/** Mutable energy storage with reconfigurable capacity / receive cap. */
public class KEnergy extends EnergyStorage {
    public KEnergy(int capacity, int maxReceive) {
        // maxExtract 0: external extraction is refused; the machine draws through use().
        super(capacity, maxReceive, 0);
    }

    public void set(int value) {
        energy = Math.max(0, Math.min(capacity, value));
    }

    public void setCapacity(int value) {
        capacity = Math.max(1, value);
        // Shrinking the capacity truncates stored energy to the new capacity.
        energy = Math.min(energy, capacity);
    }

    public void setMaxReceive(int value) {
        maxReceive = Math.max(1, value);
    }

    public int maxReceive() {
        return maxReceive;
    }

    /** Pay an upfront cost; false (and no draw) when the buffer can't cover it. */
    public boolean use(int amount) {
        // All-or-nothing: a partial amount is never drawn.
        if (energy < amount) return false;
        energy -= amount;
        return true;
    }
}
