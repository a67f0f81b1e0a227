// Stand-in for Minecraft's NbtUtils: NBT helpers for game values.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    /** An int array [x, y, z]. */
    public static Tag writeBlockPos(BlockPos pos) {
        return new ArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }
}
