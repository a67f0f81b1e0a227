package com.drasarel.kollider.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Reads the part at each position. The level-backed probe throws {@link NotLoaded} when a
 * position is not loaded, which stops the scan.
 */
@FunctionalInterface
public interface Probe {
    /** Thrown when a probed position is not loaded. Carries no stack trace. */
    final class NotLoaded extends RuntimeException {
        /**
         * Suppression and stack traces are disabled, so throwing it costs little.
         */
        public NotLoaded() { super(null, null, false, false); }
    }

    /** The part at {@code pos}. */
    Part at(BlockPos pos);

    static Probe of(Level level) {
        return pos -> {
            // Checked before reading the block state. Callers must handle NotLoaded, which ends
            // the scan.
            if (!level.isLoaded(pos)) throw new NotLoaded();
            return Part.of(level.getBlockState(pos));
        };
    }
}
