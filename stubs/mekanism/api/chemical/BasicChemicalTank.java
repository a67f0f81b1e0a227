// Stand-in for Mekanism's BasicChemicalTank: a chemical tank holding one chemical up to its capacity.
package mekanism.api.chemical;

import java.util.function.Predicate;

import mekanism.api.Action;

public class BasicChemicalTank implements IChemicalTank {
    private final long capacity;
    private final Predicate<Chemical> validator;
    private final Runnable listener;
    private ChemicalStack stored = ChemicalStack.EMPTY;

    protected BasicChemicalTank(long capacity, Predicate<Chemical> validator, Runnable listener) {
        this.capacity = capacity;
        this.validator = validator;
        this.listener = listener;
    }

    public static BasicChemicalTank createAllValid(long capacity, Runnable listener) {
        return new BasicChemicalTank(capacity, chemical -> true, listener);
    }

    @Override
    public ChemicalStack getStack() {
        return stored;
    }

    @Override
    public void setStackUnchecked(ChemicalStack stack) {
        stored = stack.copy();
        listener.run();
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public boolean isValid(ChemicalStack stack) {
        return !stack.isEmpty() && validator.test(stack.getChemical());
    }

    /**
     * Insert and extract take no automation type, unlike Mekanism's tank, so no source-based
     * insert or extract rules apply here.
     */
    @Override
    public ChemicalStack insert(ChemicalStack stack, Action action) {
        if (!isValid(stack) || !stored.isEmpty() && !stack.is(stored.getChemical())) return stack;
        long moved = Math.min(stack.getAmount(), capacity - stored.getAmount());
        if (moved <= 0) return stack;
        if (action.execute()) setStackUnchecked(stack.copyWithAmount(stored.getAmount() + moved));
        return stack.copyWithAmount(stack.getAmount() - moved);
    }

    @Override
    public ChemicalStack extract(long amount, Action action) {
        long moved = Math.min(amount, stored.getAmount());
        if (moved <= 0) return ChemicalStack.EMPTY;
        ChemicalStack out = stored.copyWithAmount(moved);
        if (action.execute()) setStackUnchecked(stored.copyWithAmount(stored.getAmount() - moved));
        return out;
    }
}
