package com.drasarel.kollider.multiblock;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.block.PartBlock;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Places test structures. All write through a caller-supplied {@link BiConsumer}, so the same code can
 *  target relative or absolute positions. */
public final class StructureBuilder {
    /** Sentinel: fill every ring spot with coils. */
    public static final int ALL_COILS = -1;

    private StructureBuilder() {}

    /** Where the parts went after a build. */
    public record Built(BlockPos controller, BlockPos input, BlockPos output) {}

    /**
     * Builds a collider rectangle with its min corner at {@code origin} — a hull shell, electromagnetic coils
     * near the south wall, the three ports on the north. {@code coilRings} is the number of coil columns along X
     * starting three blocks in from the west; {@link #ALL_COILS} fills the whole shell. {@code glass} puts glass
     * in the face-centres.
     */
    public static Built collider(BiConsumer<BlockPos, BlockState> set, BlockPos origin,
                                 int sizeX, int sizeZ, int coilRings, boolean glass) {
        // The chamber starts one block in from origin on every axis so the shell fits at origin.
        // Its interior is always 3 high.
        BlockPos chMin = origin.offset(1, 1, 1);
        ColliderStructure.Shape shape = new ColliderStructure.Shape(
                chMin.getX(), chMin.getY(), chMin.getZ(),
                chMin.getX() + sizeX - 1, chMin.getY() + ColliderStructure.TUBE - 1,
                chMin.getZ() + sizeZ - 1);
        Block coil = mekBlock("electromagnetic_coil");
        Block glassBlock = KRegistry.COLLIDER_GLASS_BLOCK.get();
        BlockState hull = KRegistry.COLLIDER_HULL.get().defaultBlockState();
        int coilStartX = chMin.getX() + 3;
        int chMaxZ = chMin.getZ() + sizeZ - 1;

        for (int x = origin.getX(); x <= origin.getX() + sizeX + 1; x++) {
            for (int y = origin.getY(); y <= origin.getY() + 4; y++) {
                for (int z = origin.getZ(); z <= origin.getZ() + sizeZ + 1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (shape.contains(p)) { set.accept(p, Blocks.AIR.defaultBlockState()); continue; }
                    boolean shell = false;
                    // A block counts as shell only if a face neighbour lies inside the chamber, so
                    // the box's edges and corners are never written.
                    for (Direction d : Direction.values()) shell |= shape.contains(p.relative(d));
                    if (!shell) continue;
                    BlockState state = hull;
                    // Any z within three of the last chamber row counts as south, plus the south
                    // wall itself: five rows in all.
                    boolean southSide = z >= chMaxZ - 3;
                    boolean coilHere = coilRings == ALL_COILS
                            || southSide && x >= coilStartX && x < coilStartX + coilRings;
                    // Coil takes priority over glass. Without Mekanism Generators, coil is null
                    // and the spot stays hull.
                    if (coil != null && coilHere) state = coil.defaultBlockState();
                    else if (glassBlock != null && glass && ColliderStructure.isFaceCentre(shape, p))
                        state = glassBlock.defaultBlockState();
                    set.accept(p, state);
                }
            }
        }
        // Ports are set after the shell so they overwrite it, in the middle layer of the north
        // wall. With sizeX 9 the controller sits at chMin x + 4 and the ports at +2 and +6. A
        // sizeX of at least 5 keeps both ports on the wall face.
        int mid = chMin.getX() + sizeX / 2;
        BlockPos wall = new BlockPos(mid, chMin.getY() + 1, origin.getZ());
        Built b = new Built(wall, wall.west(2), wall.east(2));
        set.accept(b.controller(), KRegistry.COLLIDER_INTERFACE.get().defaultBlockState());
        set.accept(b.input(), KRegistry.COLLIDER_INPUT.get().defaultBlockState());
        set.accept(b.output(), KRegistry.COLLIDER_OUTPUT.get().defaultBlockState());
        return b;
    }

    /** A 3×3×5 condenser at {@code origin}. */
    public static Built condenser(BiConsumer<BlockPos, BlockState> set, BlockPos origin) {
        return condenser(set, origin, 3, 3, 5, KRegistry.TECHNETIUM_COIL.get());
    }

    /** A condenser at {@code origin} with non-default dimensions / coil variant. */
    public static Built condenser(BiConsumer<BlockPos, BlockState> set, BlockPos origin,
                                  int sizeX, int sizeZ, int height, Block coil) {
        // This is a solid fill with no hollow: the first and last layers are hull, the rest coil.
        // A height of 1 or 2 gives no coil layer.
        for (int dy = 0; dy < height; dy++) {
            boolean cap = dy == 0 || dy == height - 1;
            Block b = cap ? KRegistry.PROMETHIUM_HULL.get() : coil;
            for (int dx = 0; dx < sizeX; dx++) {
                for (int dz = 0; dz < sizeZ; dz++) {
                    set.accept(origin.offset(dx, dy, dz), b.defaultBlockState());
                }
            }
        }
        // Ports sit on the bottom layer and overwrite hull: controller mid-north, input mid-west,
        // output mid-east. The default 3×3 gives offsets (1,0,0), (0,0,1) and (2,0,1).
        Built b = new Built(
                origin.offset(sizeX / 2, 0, 0),
                origin.offset(0, 0, sizeZ / 2),
                origin.offset(sizeX - 1, 0, sizeZ / 2));
        set.accept(b.controller(), KRegistry.CONDENSER_INTERFACE.get().defaultBlockState());
        set.accept(b.input(), KRegistry.CONDENSER_INPUT.get().defaultBlockState());
        set.accept(b.output(), KRegistry.CONDENSER_OUTPUT.get().defaultBlockState());
        return b;
    }

    /**
     * Returns null when Mekanism Generators isn't loaded. The containsKey check is needed because
     * the block registry's get falls back to air for unknown ids.
     */
    private static Block mekBlock(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mekanismgenerators", path);
        return BuiltInRegistries.BLOCK.containsKey(id) ? BuiltInRegistries.BLOCK.get(id) : null;
    }
}
