// Stand-in for Minecraft's VoxelShape: a block's shape as a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    /** Host: the first box face the segment from-to enters, with the shape placed at pos; null if it misses. */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double best = Double.MAX_VALUE;
        Direction bestFace = null;
        for (AABB local : boxes) {
            AABB b = local.move(pos.getX(), pos.getY(), pos.getZ());
            // slab method: the latest entry over the three axes, if before the earliest exit
            double tMin = 0, tMax = 1;
            Direction face = null;
            double[][] slabs = {{from.x, dx, b.minX, b.maxX}, {from.y, dy, b.minY, b.maxY}, {from.z, dz, b.minZ, b.maxZ}};
            Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
            boolean hit = true;
            for (int a = 0; a < 3 && hit; a++) {
                double o = slabs[a][0], d = slabs[a][1], lo = slabs[a][2], hi = slabs[a][3];
                if (d == 0) {
                    hit = o >= lo && o <= hi;
                    continue;
                }
                double t1 = (lo - o) / d, t2 = (hi - o) / d;
                Direction entered = d > 0 ? faces[a][0] : faces[a][1];
                if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
                if (t1 > tMin) { tMin = t1; face = entered; }
                tMax = Math.min(tMax, t2);
                hit = tMin <= tMax;
            }
            if (hit && face != null && tMin < best) {
                best = tMin;
                bestFace = face;
            }
        }
        if (bestFace == null) return null;
        return new BlockHitResult(new Vec3(from.x + dx * best, from.y + dy * best, from.z + dz * best), bestFace, pos);
    }
}
