package com.drasarel.kollider.blockentity;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Capability-side helpers shared by the machines' handlers. */
public final class Handlers {
    private Handlers() {}

    /** Automation view that only accepts items. */
    public static IItemHandler insertOnly(IItemHandler h) {
        // Extraction always yields nothing; inserts and reads pass through.
        return new Delegate(h) {
            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return ItemStack.EMPTY;
            }
        };
    }

    /** Automation view that only yields items. */
    public static IItemHandler extractOnly(IItemHandler h) {
        return new Delegate(h) {
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Returning the whole stack as remainder means nothing was accepted.
                return stack;
            }
        };
    }

    /** Load serialized slot contents into `h` POSITIONALLY, keeping `h`'s slot
     * count: slots beyond the saved range are cleared. */
    public static void load(ItemStackHandler h, HolderLookup.Provider registries, CompoundTag tag) {
        // Sized by the saved tag, not by `h`.
        ItemStackHandler saved = new ItemStackHandler();
        saved.deserializeNBT(registries, tag);
        for (int i = 0; i < h.getSlots(); i++) {
            // Example: `h` has 4 slots and the tag 2, so slots 2 and 3 are cleared. Saved slots
            // past `h`'s count are dropped.
            h.setStackInSlot(i, i < saved.getSlots() ? saved.getStackInSlot(i) : ItemStack.EMPTY);
        }
    }

    /** Whether every stack fits into `h`'s current contents with respect to the
     * handler's own slot limits (dry-fill on a copy). */
    public static boolean fitsAll(ItemStackHandler h, List<ItemStack> stacks) {
        // The copy mirrors `h`'s per-slot limits so the dry fill caps stacks the same way.
        ItemStackHandler copy = new ItemStackHandler(h.getSlots()) {
            @Override
            public int getSlotLimit(int slot) {
                return h.getSlotLimit(slot);
            }
        };
        for (int i = 0; i < h.getSlots(); i++) {
            // Copies, so the dry fill never mutates `h`'s own stacks.
            copy.setStackInSlot(i, h.getStackInSlot(i).copy());
        }
        for (ItemStack s : stacks) {
            ItemStack rest = s.copy();
            for (int i = 0; i < copy.getSlots() && !rest.isEmpty(); i++) {
                rest = copy.insertItem(i, rest, false);
            }
            // Earlier stacks stay in the copy, so each later stack must fit alongside them.
            if (!rest.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Insert a batch into the handler, returning the leftover count.
     * simulate=true snapshots the handler into a scratch copy and fills that
     * instead, so the caller's handler itself is not touched.
     */
    public static int insertRest(ItemStackHandler h, List<ItemStack> stacks, boolean simulate) {
        // Without simulate, the real handler is filled directly.
        ItemStackHandler target = h;
        if (simulate) {
            target = new ItemStackHandler(h.getSlots()) {
                @Override
                public int getSlotLimit(int slot) {
                    return h.getSlotLimit(slot);
                }
            };
            for (int i = 0; i < h.getSlots(); i++) target.setStackInSlot(i, h.getStackInSlot(i).copy());
        }
        int left = 0;
        for (ItemStack s : stacks) {
            ItemStack rest = s.copy();
            for (int i = 0; i < target.getSlots() && !rest.isEmpty(); i++) {
                rest = target.insertItem(i, rest, false);
            }
            // Leftovers of all stacks are summed; 0 means the whole batch fit.
            left += rest.getCount();
        }
        return left;
    }

    /** Insert with the IItemHandlerModifiable view, dropping whatever overflows. */
    public static void insertAll(IItemHandlerModifiable h, List<ItemStack> stacks) {
        for (ItemStack s : stacks) {
            ItemStack rest = s.copy();
            for (int i = 0; i < h.getSlots() && !rest.isEmpty(); i++) {
                // Any remainder after the last slot is discarded.
                rest = h.insertItem(i, rest, false);
            }
        }
    }

    private static class Delegate implements IItemHandler {
        private final IItemHandler h;

        Delegate(IItemHandler h) {
            this.h = h;
        }

        @Override
        public int getSlots() {
            return h.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return h.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return h.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return h.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return h.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return h.isItemValid(slot, stack);
        }
    }
}
