// Stand-in for Mekanism's RelativeSide: a block face named relative to the block's facing.
package mekanism.api;

import net.minecraft.core.Direction;

public enum RelativeSide {
    FRONT,
    LEFT,
    RIGHT,
    BACK,
    TOP,
    BOTTOM;

    /** Host: which relative side the absolute face {@code side} is for a block facing {@code facing}. */
    public static RelativeSide fromDirections(Direction facing, Direction side) {
        if (side == Direction.UP) return TOP;
        if (side == Direction.DOWN) return BOTTOM;
        if (side == facing) return FRONT;
        if (side == facing.getOpposite()) return BACK;
        // Horizontal facing only: left is the facing turned a quarter counter-clockwise, seen from above.
        return side.getStepX() == facing.getStepZ() && side.getStepZ() == -facing.getStepX() ? LEFT : RIGHT;
    }
}
