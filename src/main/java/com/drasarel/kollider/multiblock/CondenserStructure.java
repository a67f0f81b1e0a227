package com.drasarel.kollider.multiblock;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Validates a condenser tower from its interface block.
 *
 * <p>The tower is a solid box, at least {@link #MIN_SIDE}x{@link #MIN_SIDE} across and
 * {@link #MIN_HEIGHT} tall. Its bottom and top layers are caps (Promethium Hull, condenser inputs
 * and outputs, and the single interface); every layer between is condenser coils, tiers mixed
 * freely. The interface sits in one of the caps, and the cap row and column through it give the
 * footprint.
 */
public final class CondenserStructure {
    private CondenserStructure() {}

    public static final int MIN_SIDE = 3;
    /** A cap, at least three coil layers, a cap. */
    public static final int MIN_HEIGHT = 5;

    public static StructureResult validate(Probe probe, BlockPos interfacePos, int maxSide, int maxHeight) {
        // Each walk stops after maxSide blocks, so an endless hull floor still ends as "too wide".
        // A NotLoaded from the probe is not caught here and escapes validate.
        int minX = interfacePos.getX() - reach(probe, interfacePos, Direction.WEST, maxSide);
        int maxX = interfacePos.getX() + reach(probe, interfacePos, Direction.EAST, maxSide);
        int minZ = interfacePos.getZ() - reach(probe, interfacePos, Direction.NORTH, maxSide);
        int maxZ = interfacePos.getZ() + reach(probe, interfacePos, Direction.SOUTH, maxSide);
        int sx = maxX - minX + 1;
        int sz = maxZ - minZ + 1;
        int y0 = interfacePos.getY();
        BlockPos corner = new BlockPos(minX, y0, minZ);
        if (sx < MIN_SIDE || sz < MIN_SIDE) {
            return StructureResult.fail("Condenser too small: its cap is " + sx + "x" + sz + ", needs at least "
                  + MIN_SIDE + "x" + MIN_SIDE, corner);
        }
        if (sx > maxSide || sz > maxSide) {
            return StructureResult.fail("Condenser too wide: more than " + maxSide + " blocks across, max "
                  + maxSide + "x" + maxSide, corner);
        }

        // The tower runs up from a bottom cap, or down from a top one: whichever neighbour layer is
        // coil. Up is tried first, so a bottom-cap interface with no coils anywhere is reported above.
        int dir = coilLayer(probe, corner.above(), sx, sz) ? 1 : -1;
        int coilLayers = 0;
        while (coilLayer(probe, corner.offset(0, dir * (coilLayers + 1), 0), sx, sz)) {
            coilLayers++;
            // Both caps count towards the height.
            if (coilLayers + 2 > maxHeight) {
                return StructureResult.fail("Condenser too tall: more than " + maxHeight + " layers",
                      interfacePos.offset(0, dir * coilLayers, 0));
            }
        }
        if (coilLayers == 0) {
            return StructureResult.fail("No layer of condenser coils above or below the interface", interfacePos.above());
        }
        int bottom = Math.min(y0, y0 + dir * (coilLayers + 1));
        int top = Math.max(y0, y0 + dir * (coilLayers + 1));

        // Every block of the box, layer by layer from the bottom: caps in the first and last layer,
        // coils between.
        Map<BlockPos, Part> ports = new LinkedHashMap<>();
        Map<Part, Integer> coils = new EnumMap<>(Part.class);
        for (int y = bottom; y <= top; y++) {
            boolean cap = y == bottom || y == top;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    Part part = probe.at(p);
                    if (cap && !part.isCondenserCap()) {
                        return StructureResult.fail("Cap layers take Promethium Hull, condenser ports or the interface (found "
                              + part.name().toLowerCase() + ")", p);
                    }
                    if (!cap && !part.isCondenserCoil()) {
                        return StructureResult.fail("Layers between the caps must be condenser coils (found "
                              + part.name().toLowerCase() + ")", p);
                    }
                    if (part.isCondenserCoil()) {
                        coils.merge(part, 1, Integer::sum);
                    } else if (part.isPort()) {
                        ports.put(p, part);
                    } else if (part == Part.CONDENSER_INTERFACE && !p.equals(interfacePos)) {
                        return StructureResult.fail("A condenser needs exactly one interface; a second one here", p);
                    }
                }
            }
        }
        // Checked after the blocks, so a layer of air where coils belong is reported as a hole first.
        if (top - bottom + 1 < MIN_HEIGHT) {
            return StructureResult.fail("Condenser too short: " + (top - bottom + 1) + " layers, needs at least "
                  + MIN_HEIGHT, interfacePos);
        }

        BlockPos min = new BlockPos(minX, bottom, minZ);
        BlockPos max = new BlockPos(maxX, top, maxZ);
        BlockPos centre = new BlockPos((minX + maxX) / 2, (bottom + top) / 2, (minZ + maxZ) / 2);
        // No channel and no shell: the whole box is the structure.
        return new StructureResult(true, "", null, ports, List.of(), sx, sz, 0, 0, centre,
              coils, min, max, Set.of());
    }

    /** How many cap blocks follow {@code from} in direction {@code d}, counting at most {@code limit}. */
    private static int reach(Probe probe, BlockPos from, Direction d, int limit) {
        int n = 0;
        BlockPos p = from.relative(d);
        while (n < limit && probe.at(p).isCondenserCap()) {
            n++;
            p = p.relative(d);
        }
        return n;
    }

    /**
     * Are most blocks of the {@code sx} x {@code sz} layer from {@code corner} coils? A majority,
     * so a hole in a coil layer or a stray coil in a cap still leaves the layer what it was meant
     * to be, and the block check points at the wrong block.
     */
    private static boolean coilLayer(Probe probe, BlockPos corner, int sx, int sz) {
        int coils = 0;
        for (int dx = 0; dx < sx; dx++) {
            for (int dz = 0; dz < sz; dz++) {
                if (probe.at(corner.offset(dx, 0, dz)).isCondenserCoil()) coils++;
            }
        }
        return 2 * coils > sx * sz;
    }
}
