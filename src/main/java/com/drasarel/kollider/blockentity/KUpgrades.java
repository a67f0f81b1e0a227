package com.drasarel.kollider.blockentity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mekanism.api.Upgrade;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Machine upgrade store: a machine accepts a subset of Mekanism's
 * {@link Upgrade} set, each counted up to {@link Upgrade#getMax()}. Items
 * placed in the input slot are installed after a fixed delay; the output slot
 * receives upgrades that are removed again.
 */
public class KUpgrades {
    /** Fixed install delay, in ticks. */
    public static final int INSTALL_TICKS = 20;

    /** Input slot: the upgrade item to install. */
    public static final int INPUT = 0;
    /** Output slot: removed upgrades. */
    public static final int OUTPUT = 1;

    private final Set<Upgrade> supported;
    /**
     * set() removes entries at zero, so a present key always holds a positive count.
     */
    private final Map<Upgrade, Integer> installed = new EnumMap<>(Upgrade.class);
    private final Runnable onChange;

    /** Install progress toward the input upgrade, in ticks. */
    private int installTicks;

    public final ItemStackHandler slots = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Non-upgrade items give null and are refused.
            Upgrade type = typeOf(stack);
            // only supported upgrade items, and only into the input slot
            return slot == INPUT && type != null && supports(type);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every slot change notifies the owner.
            onChange.run();
        }
    };

    public KUpgrades(Set<Upgrade> supported, Runnable onChange) {
        this.supported = supported;
        this.onChange = onChange;
    }

    public static @Nullable Upgrade typeOf(ItemStack stack) {
        return stack.getItem() instanceof IUpgradeItem item ? item.getUpgradeType(stack) : null;
    }

    public Set<Upgrade> supported() {
        return supported;
    }

    public boolean supports(Upgrade type) {
        return supported.contains(type);
    }

    /** Installed count of an upgrade (0 = none). */
    public int get(Upgrade type) {
        return installed.getOrDefault(type, 0);
    }

    /** Upgrade types with at least one installed, in declaration order. */
    public List<Upgrade> installedTypes() {
        List<Upgrade> out = new ArrayList<>();
        for (Upgrade u : Upgrade.values()) if (get(u) > 0) out.add(u);
        return out;
    }

    /** Force a count, clamped to [0, max]. */
    public void set(Upgrade type, int count) {
        // A count above getMax() is stored as getMax(); 0 or less removes the entry.
        int n = Math.max(0, Math.min(type.getMax(), count));
        if (n == 0) installed.remove(type);
        else installed.put(type, n);
        onChange.run();
    }

    /** Install as many of `stack` as fit; returns the number consumed. */
    public int install(ItemStack stack) {
        Upgrade type = typeOf(stack);
        if (type == null || !supports(type)) return 0;
        // Example: max 8, 5 installed, stack of 4, so n = 3.
        int n = Math.min(stack.getCount(), type.getMax() - get(type));
        // Zero when already at max; nothing is changed.
        if (n <= 0) return 0;
        set(type, get(type) + n);
        return n;
    }

    /** Move one (or all) of `type` into the output slot, limited to the room
     * the output slot has; nothing is removed if it has none. */
    public void remove(Upgrade type, boolean all) {
        int have = get(type);
        if (have <= 0) return;
        int want = all ? have : 1;
        ItemStack out = slots.getStackInSlot(OUTPUT);
        ItemStack add = UpgradeUtils.getStack(type, want);
        // Room is a full stack for an empty slot, the remaining space for the same item, and 0 for
        // any other item.
        int room = out.isEmpty() ? add.getMaxStackSize()
                : ItemStack.isSameItemSameComponents(out, add) ? out.getMaxStackSize() - out.getCount() : 0;
        int n = Math.min(want, room);
        if (n <= 0) return;
        // The slot is written before the count drops; both writes fire onChange.
        slots.setStackInSlot(OUTPUT, out.isEmpty() ? add.copyWithCount(n) : out.copyWithCount(out.getCount() + n));
        set(type, have - n);
    }

    /** Per server tick: advance install progress on the input upgrade; progress
     * resets whenever nothing installable is in the input slot. */
    public void tick() {
        ItemStack stack = slots.getStackInSlot(INPUT);
        Upgrade type = typeOf(stack);
        // Progress also resets when the type is already at max, so a full upgrade never completes.
        if (stack.isEmpty() || type == null || !supports(type) || get(type) >= type.getMax()) {
            installTicks = 0;
            return;
        }
        // Installs after 20 consecutive installable ticks.
        if (++installTicks < INSTALL_TICKS) return;
        installTicks = 0;
        int n = install(stack);
        if (n > 0)
            slots.setStackInSlot(INPUT, stack.copyWithCount(stack.getCount() - n));
    }

    /** Install progress in [0,1] for the slot overlay. */
    public double progress() {
        // Reset happens at 20 before any read, so this tops out at 19/20 = 0.95.
        return installTicks / (double) INSTALL_TICKS;
    }

    /** Everything installed plus both slot contents, for dropping on removal. */
    public List<ItemStack> drops() {
        List<ItemStack> out = new ArrayList<>();
        for (Map.Entry<Upgrade, Integer> e : installed.entrySet())
            out.add(UpgradeUtils.getStack(e.getKey(), e.getValue()));
        for (int i = 0; i < slots.getSlots(); i++) {
            // Slot stacks are included even when empty.
            out.add(slots.getStackInSlot(i));
        }
        return out;
    }

    // ---- persistence ----

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        CompoundTag counts = new CompoundTag();
        // Keyed by the upgrade's serialized name.
        installed.forEach((u, n) -> counts.putInt(u.getSerializedName(), n));
        tag.put("installed", counts);
        tag.put("slots", slots.serializeNBT(registries));
        return tag;
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // Cleared so a load replaces the counts instead of merging into them.
        installed.clear();
        if (tag.contains("installed")) {
            CompoundTag counts = tag.getCompound("installed");
            for (Upgrade u : Upgrade.values()) {
                int n = counts.getInt(u.getSerializedName());
                // Unsupported or non-positive counts are dropped; others are clamped to max.
                if (n > 0 && supports(u)) installed.put(u, Math.min(u.getMax(), n));
            }
            Handlers.load(slots, registries, tag.getCompound("slots"));
        } else if (tag.contains("Items")) {
            // Migrate the older plain item-handler format into counts;
            // unsupported items are skipped.
            ItemStackHandler old = new ItemStackHandler();
            // This format keeps the item list at the tag's top level.
            old.deserializeNBT(registries, tag);
            for (int i = 0; i < old.getSlots(); i++) {
                ItemStack s = old.getStackInSlot(i);
                Upgrade u = typeOf(s);
                if (u != null && supports(u))
                    installed.merge(u, Math.min(u.getMax(), s.getCount()), (a, b) -> Math.min(u.getMax(), a + b));
            }
        }
    }
}
