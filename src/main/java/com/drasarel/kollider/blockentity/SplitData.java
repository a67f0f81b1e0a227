package com.drasarel.kollider.blockentity;

import net.minecraft.world.inventory.ContainerData;

/**
 * Container data is synced in 16-bit pieces, so each int field travels as two synced
 * slots: the even slot holds the low half and the odd slot the high half.
 */
public abstract class SplitData implements ContainerData {
    private final int ints;

    protected SplitData(int ints) { this.ints = ints; }

    /** Field {@code index}'s true value. */
    protected abstract int value(int index);

    @Override
    public int get(int slot) {
        int v = value(slot / 2);
        // Example: 0x12345678 sends 0x5678 in the even slot and 0x1234 in the odd slot.
        return slot % 2 == 0 ? v & 0xFFFF : (v >>> 16) & 0xFFFF;
    }

    @Override
    public void set(int slot, int value) {} // server-authoritative; the client never writes

    @Override
    public int getCount() { return ints * 2; }

    /** Reassemble on the reading side. */
    public static int read(ContainerData data, int index) {
        // Masking both halves restores the full 32 bits, including the sign: -1 travels as 0xFFFF
        // twice and comes back as -1.
        return (data.get(index * 2) & 0xFFFF) | ((data.get(index * 2 + 1) & 0xFFFF) << 16);
    }
}
