// Stand-in for Mekanism's ChemicalStack: an amount (long) of one chemical.
package mekanism.api.chemical;

/**
 * EMPTY holds a null chemical and amounts never change here, while Mekanism uses an empty chemical
 * and mutable stacks.
 */
public final class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack(null, 0);

    private final Chemical chemical;
    private final long amount;

    public ChemicalStack(Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public Chemical getChemical() {
        return chemical;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || chemical == null || amount <= 0;
    }

    public boolean is(Chemical other) {
        return !isEmpty() && chemical == other;
    }

    public ChemicalStack copy() {
        return isEmpty() ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public ChemicalStack copyWithAmount(long amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new ChemicalStack(chemical, amount);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : amount + " " + chemical;
    }
}
