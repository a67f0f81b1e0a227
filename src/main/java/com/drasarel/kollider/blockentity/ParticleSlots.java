package com.drasarel.kollider.blockentity;

import com.drasarel.kollider.KRegistry;

import java.util.function.BooleanSupplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The item-capability facade of the particle dock: the last slot is not an inventory slot
 * at all but a view of the {@link Store}, so automation sees a finite stack that
 * converts to and from the internal counter. Particle items inserted into any slot go
 * straight into the store, gated by {@code canInsert}; extraction from the store slot is
 * gated by {@code canExtract}.
 */
public class ParticleSlots implements IItemHandler {

    /** The counter behind the store slot. */
    public interface Store {
        int particles();
        int particleCapacity();
        /**
         * insertItem treats the return value as the count accepted.
         */
        int addParticles(int amount, boolean simulate);
        /** Remove up to {@code amount}, return what was taken. */
        int takeParticles(int amount, boolean simulate);
    }

    private final IItemHandler slots;
    private final Store store;
    private final BooleanSupplier canInsert;
    private final BooleanSupplier canExtract;

    public ParticleSlots(IItemHandler slots, Store store,
                         BooleanSupplier canInsert, BooleanSupplier canExtract) {
        this.slots = slots;
        this.store = store;
        this.canInsert = canInsert;
        this.canExtract = canExtract;
    }

    /** The virtual slot sits after the real ones, so inventory slot indices are untouched. */
    private int storeSlot() { return slots.getSlots(); }

    @Override
    public int getSlots() { return slots.getSlots() + 1; }

    @Override
    public ItemStack getStackInSlot(int slot) {
        if (slot != storeSlot()) return slots.getStackInSlot(slot);
        int n = store.particles();
        // Shown as at most 64 so it reads as one normal stack, though the store may hold more.
        return n <= 0 ? ItemStack.EMPTY : new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), Math.min(64, n));
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return stack;
        if (stack.is(KRegistry.ATOMIC_PARTICLE.get())) {
            // Particles always go to the store, whichever slot was targeted, if allowed.
            if (!canInsert.getAsBoolean()) return stack;
            int took = store.addParticles(stack.getCount(), simulate);
            // Example: 64 offered and 40 accepted returns a stack of 24.
            return took >= stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - took);
        }
        // Non-particle items are never accepted into the store slot.
        return slot == storeSlot() ? stack : slots.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot != storeSlot()) return slots.extractItem(slot, amount, simulate);
        // A non-positive amount or a closed dock yields nothing, and the store is not touched.
        if (amount <= 0 || !canExtract.getAsBoolean()) return ItemStack.EMPTY;
        int got = store.takeParticles(amount, simulate);
        // The size is whatever the store gave up, so it is not held to 64 as getStackInSlot is.
        return got <= 0 ? ItemStack.EMPTY : new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), got);
    }

    @Override
    public int getSlotLimit(int slot) {
        // The store slot's limit is the whole counter capacity, not a stack size.
        return slot == storeSlot() ? store.particleCapacity() : slots.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Particles count as valid for every slot, real or virtual, since they all go to the
        // store.
        if (stack.is(KRegistry.ATOMIC_PARTICLE.get())) return canInsert.getAsBoolean();
        return slot != storeSlot() && slots.isItemValid(slot, stack);
    }

    /** Whether the dock currently takes particles in bulk. */
    public boolean acceptsBulk() { return canInsert.getAsBoolean(); }
}
