// Stand-in for Mekanism's IChemicalHandler: something with chemical tanks that can be filled and drained.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {
    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    ChemicalStack extractChemical(int tank, long amount, Action action);

    /** Offers the stack to every tank in turn; returns what no tank took. */
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        ChemicalStack rest = stack;
        for (int i = 0; i < getChemicalTanks() && !rest.isEmpty(); i++) {
            rest = insertChemical(i, rest, action);
        }
        return rest;
    }

    /** Drains up to {@code amount} of the first chemical found, from every tank holding it. */
    default ChemicalStack extractChemical(long amount, Action action) {
        ChemicalStack out = ChemicalStack.EMPTY;
        for (int i = 0; i < getChemicalTanks() && out.getAmount() < amount; i++) {
            ChemicalStack inTank = getChemicalInTank(i);
            if (inTank.isEmpty() || !out.isEmpty() && !inTank.is(out.getChemical())) continue;
            ChemicalStack got = extractChemical(i, amount - out.getAmount(), action);
            if (!got.isEmpty()) out = out.isEmpty() ? got.copy() : out.copyWithAmount(out.getAmount() + got.getAmount());
        }
        return out;
    }
}
