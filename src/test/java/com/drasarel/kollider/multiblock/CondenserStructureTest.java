/*
 * Builds condenser towers in a position map and checks the verdicts of
 * CondenserStructure.validate. A side over maxSide, a height over maxHeight and a second interface
 * each leave the structure unformed, with matching error text or position. Positions missing from
 * the map read as AIR through the lookup passed to validate.
 */
package com.drasarel.kollider.multiblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The condenser's structure rules, probed over a map of parts (anything unset is air). */
class CondenserStructureTest {
    private static final BlockPos INTERFACE = new BlockPos(1, 0, 0);

    private final Map<BlockPos, Part> parts = new HashMap<>();

    /** A Technetium tower with its corner at the origin and the interface mid-north on the bottom cap. */
    private void tower(int sizeX, int sizeZ, int height) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < sizeX; x++)
                for (int z = 0; z < sizeZ; z++)
                    parts.put(new BlockPos(x, y, z),
                          y == 0 || y == height - 1 ? Part.PROMETHIUM_HULL : Part.TECHNETIUM_COIL);
        // Overwrites the hull block at (1, 0, 0), the middle of the lowest-z edge when sizeX is 3.
        parts.put(INTERFACE, Part.CONDENSER_INTERFACE);
    }

    private StructureResult validate(int maxSide, int maxHeight) {
        return CondenserStructure.validate(p -> parts.getOrDefault(p, Part.AIR), INTERFACE, maxSide, maxHeight);
    }

    @Test
    void tooWide() {
        // Width 5 against a limit of 4 trips the side check, while height 5 is far under 64.
        tower(5, 3, 5);
        StructureResult r = validate(4, 64);
        assertFalse(r.formed());
        assertTrue(r.error().contains("too wide"), r.error());
    }

    @Test
    void tooTall() {
        tower(3, 3, 7);
        StructureResult r = validate(32, 6);
        assertFalse(r.formed());
        assertTrue(r.error().contains("too tall"), r.error());
    }

    @Test
    void secondInterfaceIsRejected() {
        tower(3, 3, 5);
        // On the top cap of the five-high tower, away from the real interface; the reported
        // position must be this second one.
        BlockPos second = new BlockPos(1, 4, 1);
        parts.put(second, Part.CONDENSER_INTERFACE);
        StructureResult r = validate(32, 64);
        assertFalse(r.formed());
        assertEquals(second, r.errorPos());
    }
}
