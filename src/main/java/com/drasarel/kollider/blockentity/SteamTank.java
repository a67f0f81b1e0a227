package com.drasarel.kollider.blockentity;

import mekanism.api.Action;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.registries.MekanismChemicals;

/**
 * A single steam store with a capacity, exposed to Mekanism as one chemical tank.
 * It is filled internally through {@link #fill}; outside callers can only drain it.
 */
public class SteamTank implements IChemicalHandler {
    private long capacity;
    private long amount;

    public SteamTank(long capacity) { this.capacity = capacity; }

    public long amount() { return amount; }
    public long capacity() { return capacity; }

    /** Resize and re-clamp the contents to the new ceiling. */
    public void setCapacity(long value) {
        // Capacity is at least 1; steam above a lowered capacity is discarded.
        capacity = Math.max(1, value);
        amount = Math.min(amount, capacity);
    }

    /** Headroom — what a producer may pour in before it caps. */
    public long space() { return capacity - amount; }

    /** Overwrite the store. */
    public void set(long value) { amount = Math.max(0, Math.min(capacity, value)); }

    /** Adjust by a signed delta, clamped to [0, capacity]. */
    public void fill(long value) { set(amount + value); }

    // IChemicalHandler — one tank of steam for Mekanism consumers.

    @Override
    public int getChemicalTanks() { return 1; }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        // The tank index is ignored; every index reports the one steam store.
        return amount <= 0 ? ChemicalStack.EMPTY : MekanismChemicals.STEAM.asStack(amount);
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
        set(stack.isEmpty() ? 0 : stack.getAmount());
    }

    @Override
    public long getChemicalTankCapacity(int tank) { return capacity; }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) { return stack.is(MekanismChemicals.STEAM.get()); }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        // Outside inserts are refused; the stack passes through untouched.
        return stack;
    }

    @Override
    public ChemicalStack extractChemical(int tank, long max, Action action) {
        // A non-positive max yields empty; simulate reports the amount but leaves the store
        // unchanged.
        long out = Math.min(max, amount);
        if (out <= 0) return ChemicalStack.EMPTY;
        if (action.execute()) amount -= out;
        return MekanismChemicals.STEAM.asStack(out);
    }
}
