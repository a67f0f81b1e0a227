// Stand-in for Mekanism's IChemicalTank: one chemical store with a capacity.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalTank {
    ChemicalStack getStack();

    /** Replaces the contents, without validity or capacity checks. */
    void setStackUnchecked(ChemicalStack stack);

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    /** Adds what fits; returns the remainder. */
    ChemicalStack insert(ChemicalStack stack, Action action);

    /** Removes up to {@code amount}; returns what was removed. */
    ChemicalStack extract(long amount, Action action);
}
