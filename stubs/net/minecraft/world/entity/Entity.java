// Stand-in for Minecraft's Entity: something with a position, rotation and box in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Host: yaw (0 = south, 90 = west) and pitch (positive = down), in degrees. */
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        Direction[] byQuarter = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byQuarter[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public AABB getBoundingBox() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public float getEyeHeight() {
        return type.height * 0.85f;
    }

    /**
     * The first block shape hit along the view ray within range, or a miss at its end. Fluids are
     * not blocks here, so includeFluids changes nothing.
     */
    public HitResult pick(double range, float partialTicks, boolean includeFluids) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double vx = -Math.sin(yaw) * Math.cos(pitch), vy = -Math.sin(pitch), vz = Math.cos(yaw) * Math.cos(pitch);
        Vec3 from = new Vec3(x, y + getEyeHeight(), z);
        Vec3 to = from.add(vx * range, vy * range, vz * range);
        // visit the blocks along the ray in order (a fine step, then the exact shape test)
        BlockPos last = null;
        int steps = (int) Math.ceil(range * 16);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (p.equals(last)) continue;
            last = p;
            BlockHitResult hit = level.getBlockState(p).getShape(level, p).clip(from, to, p);
            if (hit != null) return hit;
        }
        Direction facing = Math.abs(vy) > 0.7 ? (vy > 0 ? Direction.UP : Direction.DOWN) : getDirection();
        return BlockHitResult.miss(to, facing.getOpposite(), BlockPos.containing(to.x, to.y, to.z));
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Takes the entity out of its level for good. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** Runs once per level tick. */
    public void tick() {
    }
}
