package com.drasarel.kollider.multiblock;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** The outcome of one structure validation. Immutable. */
public record StructureResult(
        boolean formed,
        String error,
        @Nullable BlockPos errorPos,
        Map<BlockPos, Part> ports,
        List<BlockPos> channel,
        int sizeX, int sizeZ, int ringLength, int coilRings,
        @Nullable BlockPos centre,
        Map<Part, Integer> coils,
        @Nullable BlockPos min,
        @Nullable BlockPos max,
        Set<BlockPos> shell) {

    /**
     * Placeholder before the first validation. It is unformed, so contains is false and box is
     * empty.
     */
    public static final StructureResult UNCHECKED =
            fail("Not validated yet", null);

    public static StructureResult fail(String error, @Nullable BlockPos at) {
        // Empty collections and null bounds make every derived accessor report nothing: sizeY 0,
        // coilCount 0, contains false.
        return new StructureResult(false, error, at, Map.of(), List.of(), 0, 0, 0, 0, null,
                Map.of(), null, null, Set.of());
    }

    /**
     * Inclusive: min y 10 and max y 14 give 5.
     */
    public int sizeY() { return min != null && max != null ? max.getY() - min.getY() + 1 : 0; }

    public int coilCount() {
        return coils.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** True if {@code pos} lies inside the formed structure's bounding box and, when a shell is recorded,
     *  on that shell. */
    public boolean contains(BlockPos pos) {
        if (!formed || min == null || max == null) return false;
        if (pos.getX() < min.getX() || pos.getY() < min.getY() || pos.getZ() < min.getZ()) return false;
        if (pos.getX() > max.getX() || pos.getY() > max.getY() || pos.getZ() > max.getZ()) return false;
        // An empty shell set means the whole box counts.
        return shell.isEmpty() || shell.contains(pos);
    }

    /** The block-aligned box from {@code min} to {@code max}, or an empty box when the bounds are unknown. */
    public AABB box() {
        // Max is block-inclusive, so the box adds 1: min 0 and max 2 give width 3.
        return min != null && max != null
                ? new AABB(min.getX(), min.getY(), min.getZ(),
                        max.getX() + 1, max.getY() + 1, max.getZ() + 1)
                : new AABB(0, 0, 0, 0, 0, 0);
    }
}
