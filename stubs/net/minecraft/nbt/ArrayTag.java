// Stand-in for Minecraft's ByteArrayTag and IntArrayTag: an array NBT value.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

public final class ArrayTag implements Tag {
    private final byte id;
    /** A byte[] or an int[]. */
    private final Object array;

    ArrayTag(byte[] bytes) {
        this(TAG_BYTE_ARRAY, bytes);
    }

    ArrayTag(int[] ints) {
        this(TAG_INT_ARRAY, ints);
    }

    private ArrayTag(byte id, Object array) {
        this.id = id;
        this.array = array;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public ArrayTag copy() {
        return new ArrayTag(id, array instanceof int[] a ? a.clone() : ((byte[]) array).clone());
    }

    public byte[] getAsByteArray() {
        return (byte[]) array;
    }

    public int[] getAsIntArray() {
        return (int[]) array;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayTag a && a.id == id && Objects.deepEquals(a.array, array);
    }

    @Override
    public int hashCode() {
        return array instanceof int[] a ? Arrays.hashCode(a) : Arrays.hashCode((byte[]) array);
    }

    @Override
    public String toString() {
        // Byte elements are printed without a suffix, as [B;1,2], where Minecraft's SNBT writes
        // [B;1B,2B]; int arrays print alike in both.
        return (id == TAG_INT_ARRAY ? "[I;" : "[B;")
                + (array instanceof int[] a ? Arrays.toString(a) : Arrays.toString((byte[]) array)).replaceAll("[\\[\\] ]", "") + "]";
    }
}
