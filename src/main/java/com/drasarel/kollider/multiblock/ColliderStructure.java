package com.drasarel.kollider.multiblock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Validates a collider ring from its interface block.
 *
 * <p>The ring is a closed channel of air, exactly {@link #TUBE} blocks tall and {@link #TUBE} blocks
 * wide, running around a rectangular loop. The air next to the interface is flooded; the flood must
 * fill exactly that loop, and every block touching the channel must be a valid collider shell part
 * (hull, coil, input/output port, the single interface, or glass in the middle of a tube face).
 */
public final class ColliderStructure {
    private ColliderStructure() {}

    /** Channel height — and the channel width around the hollow centre. */
    public static final int TUBE = 3;

    /**
     * Find the collider ring around an interface and validate it. Each air block next to the
     * interface is tried as a flood start; the first formed result wins, otherwise the first
     * failure is reported.
     */
    public static StructureResult validate(Probe probe, BlockPos interfacePos, int minSide, int maxSide) {
        // Largest possible channel volume for a maxSide x maxSide loop.
        int maxCells = TUBE * (maxSide * maxSide - Math.max(0, maxSide - 2 * TUBE) * Math.max(0, maxSide - 2 * TUBE));
        // maxCells example: maxSide 9 gives 3 * (81 - 3 * 3) = 216. Below 6 the clamp makes the
        // hole 0, so 5 gives 3 * 25 = 75.
        StructureResult best = null;
        // Directions are tried in enum order, which decides which formed result wins and which
        // failure is reported.
        for (Direction d : Direction.values()) {
            BlockPos start = interfacePos.relative(d);
            if (probe.at(start) != Part.AIR) {
                continue;
            }
            // A NotLoaded from the probe is not caught here and escapes validate.
            Set<BlockPos> air = flood(probe, start, maxCells);
            // An overflowing flood only skips this start; it never becomes the reported failure.
            if (air == null) {
                continue;
            }
            StructureResult result = check(probe, interfacePos, air, minSide, maxSide);
            if (result.formed()) {
                return result;
            }
            if (best == null) {
                best = result;
            }
        }
        // Reached when no neighbour is air or every flood overflowed.
        return best != null ? best
              : StructureResult.fail("No sealed 3x3 channel next to the interface (is the ring closed?)", interfacePos);
    }

    /**
     * Breadth-first flood of connected air over {@link Probe#at(BlockPos)}. Unloaded positions
     * propagate the probe's {@code NotLoaded}. Returns {@code null} if the cavity exceeds {@code limit}.
     */
    private static Set<BlockPos> flood(Probe probe, BlockPos start, int limit) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // Non-air positions are never added to seen, so the same solid neighbour can be
                // probed several times.
                if (!seen.contains(n) && probe.at(n) == Part.AIR) {
                    // The check runs before adding, so up to limit cells pass and one more returns
                    // null.
                    if (seen.size() >= limit) {
                        return null; // too much air to be a closed channel
                    }
                    seen.add(n);
                    queue.add(n);
                }
            }
        }
        return seen;
    }

    /** Inclusive bounding box of the channel. */
    public record Shape(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        /** Is {@code p} part of the channel (inside the box, outside the hollow centre)? */
        public boolean contains(BlockPos p) {
            int x = p.getX(); int y = p.getY(); int z = p.getZ();
            if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ) {
                return false;
            }
            // The channel is the 3-wide rim of the box, leaving the inner (side-6)x(side-6) centre.
            boolean inHole = x >= minX + TUBE && x <= maxX - TUBE
                  && z >= minZ + TUBE && z <= maxZ - TUBE;
            return !inHole;
        }

        /** Number of blocks in the channel: footprint minus hollow centre, times the channel height. */
        int volume() {
            // Example: a 9x9 footprint gives 3 * (81 - 3 * 3) = 216 blocks.
            int sx = maxX - minX + 1;
            int sz = maxZ - minZ + 1;
            int outer = sx * sz;
            int hole = (sx - 2 * TUBE) * (sz - 2 * TUBE);
            return TUBE * (outer - hole);
        }
    }

    private static StructureResult check(Probe probe, BlockPos interfacePos, Set<BlockPos> air, int minSide, int maxSide) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos p : air) {
            minX = Math.min(minX, p.getX()); maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY()); maxY = Math.max(maxY, p.getY());
            minZ = Math.min(minZ, p.getZ()); maxZ = Math.max(maxZ, p.getZ());
        }
        BlockPos corner = new BlockPos(minX, minY, minZ);

        // The box is the bounding box of the flooded air, so these limits apply to the air itself.
        if (maxY - minY + 1 != TUBE) {
            return StructureResult.fail("Channel must be exactly " + TUBE + " blocks tall (found " + (maxY - minY + 1) + ")", corner);
        }
        int sx = maxX - minX + 1;
        int sz = maxZ - minZ + 1;
        // Sides are checked separately, so rectangular rings are allowed.
        if (sx < minSide || sz < minSide) {
            return StructureResult.fail("Ring too small: channel is " + sx + "x" + sz + ", needs at least "
                  + minSide + "x" + minSide, corner);
        }
        if (sx > maxSide || sz > maxSide) {
            return StructureResult.fail("Ring too large: channel is " + sx + "x" + sz + ", max " + maxSide + "x" + maxSide, corner);
        }
        // Every air block must lie in the loop, and the whole loop must be air.
        Shape s = new Shape(minX, minY, minZ, maxX, maxY, maxZ);
        // Air in the hollow centre, or outside the loop shape, fails here.
        for (BlockPos p : air) {
            if (!s.contains(p)) {
                return StructureResult.fail("Channel must be a " + TUBE + "-wide rectangular loop; unexpected air here", p);
            }
        }
        // Every air block is already known to be in the shape, so equal counts mean the whole loop
        // is air.
        if (air.size() != s.volume()) {
            return StructureResult.fail("Channel must be completely empty; blocked here", firstMissing(s, air));
        }

        // Classify what touches the channel (its shell), by adjacency: each empty block's six neighbours.
        Map<BlockPos, Part> ports = new LinkedHashMap<>();
        Set<BlockPos> shell = new HashSet<>();
        Set<BlockPos> coils = new HashSet<>();
        int interfaces = 0;
        for (BlockPos c : air) {
            for (Direction d : Direction.values()) {
                BlockPos nb = c.relative(d);
                // Neighbours inside the shape are known air, so only shell blocks remain.
                if (s.contains(nb)) {
                    continue; // part of the channel itself
                }
                // Each shell block is classified once even if it touches several channel cells, so
                // one interface counts once.
                if (!shell.add(nb)) {
                    continue; // already classified this shell block
                }
                Part part = probe.at(nb);
                switch (part) {
                    case COLLIDER_HULL:
                        break;
                    case COLLIDER_COIL:
                        coils.add(nb);
                        break;
                    case COLLIDER_INPUT:
                    case COLLIDER_OUTPUT:
                        ports.put(nb, part);
                        break;
                    case COLLIDER_INTERFACE:
                        interfaces++;
                        break;
                    case COLLIDER_GLASS:
                        if (!isFaceCentre(s, nb)) {
                            return StructureResult.fail("Reactor glass is only allowed in the middle of a tube face", nb);
                        }
                        break;
                    // Condenser parts and OTHER end up here. Air cannot reach this branch, because
                    // connected air was flooded into the channel.
                    default:
                        return StructureResult.fail("Invalid collider shell block (" + part.name().toLowerCase() + ")", nb);
                }
            }
        }
        // Only interfaces touching this channel were counted, so interfacePos must be among them.
        if (!shell.contains(interfacePos)) {
            return StructureResult.fail("Interface is not part of this ring's shell", interfacePos);
        }
        if (interfaces != 1) {
            return StructureResult.fail("A collider needs exactly one interface (found " + interfaces + ")", interfacePos);
        }

        List<BlockPos> channel = new ArrayList<>(air);
        // Length of the loop's centre line. Example: a 9x9 ring gives 2 * (6 + 6) = 24.
        int ringLength = 2 * (sx - TUBE + (sz - TUBE));
        // Integer division rounds toward zero. For minX -5 and maxX 2 the centre x is -1, not -2.
        BlockPos centre = new BlockPos((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
        // Expanded by one block so the bounds include the shell.
        BlockPos min = new BlockPos(minX - 1, minY - 1, minZ - 1);
        BlockPos max = new BlockPos(maxX + 1, maxY + 1, maxZ + 1);
        return new StructureResult(true, "", null, ports, channel, sx, sz, ringLength, coilRings(s, coils), centre,
              Map.of(), min, max, Set.copyOf(shell));
    }

    /** Does this shell block sit in the middle of a channel face (its channel neighbour is surrounded by channel)? */
    static boolean isFaceCentre(Shape s, BlockPos shellPosition) {
        // Glass counts as face-centre when its channel cell has channel on all four sides across
        // the face's axis. That makes it the middle of the three cells on that face.
        for (Direction d : Direction.values()) {
            BlockPos cell = shellPosition.relative(d);
            if (!s.contains(cell)) continue;
            boolean centre = true;
            for (Direction p : Direction.values()) {
                if (p.getAxis() != d.getAxis() && !s.contains(cell.relative(p))) { centre = false; break; }
            }
            if (centre) return true;
        }
        return false;
    }

    /**
     * Every shell position that touches the given channel: positions in the box expanded by one
     * block that are not in the channel but have a face neighbour in it.
     */
    public static List<BlockPos> shell(Shape s) {
        List<BlockPos> out = new ArrayList<>();
        for (int x = s.minX - 1; x <= s.maxX + 1; x++)
            for (int y = s.minY - 1; y <= s.maxY + 1; y++)
                for (int z = s.minZ - 1; z <= s.maxZ + 1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // This scan also includes the inner wall facing the hollow centre. Positions
                    // that touch the channel only diagonally are left out.
                    if (!s.contains(p)) {
                        // This cell is shell if any face neighbour is in the channel.
                        for (Direction d : Direction.values())
                            if (s.contains(p.relative(d))) { out.add(p); break; }
                    }
                }
        return out;
    }

    /** Count the full coil rings around the straight sections of the channel. */
    static int coilRings(Shape s, Set<BlockPos> coils) {
        // Fewer than 12 coils cannot complete even one ring.
        if (coils.size() < 12) return 0; // a ring is 12 blocks around the 3x3 cross-section
        int rings = 0;
        // Straight sections along x (on the minZ and maxZ sides), then along z (on the minX and maxX sides).
        for (int x = s.minX + TUBE; x <= s.maxX - TUBE; x++) {
            if (coils.containsAll(slice(true, x, s.minZ, s.minY))) rings++;
            // maxZ - TUBE + 1 is the first z of the far side's channel.
            if (coils.containsAll(slice(true, x, s.maxZ - TUBE + 1, s.minY))) rings++;
        }
        for (int z = s.minZ + TUBE; z <= s.maxZ - TUBE; z++) {
            if (coils.containsAll(slice(false, z, s.minX, s.minY))) rings++;
            if (coils.containsAll(slice(false, z, s.maxX - TUBE + 1, s.minY))) rings++;
        }
        return rings;
    }

    /**
     * The 12 ring positions around the 3x3 channel cross-section at {@code at}: three below, three
     * above and three on each side. {@code alongX}: the channel runs along x, so {@code lo} is a z value.
     */
    static List<BlockPos> slice(boolean alongX, int at, int lo, int minY) {
        List<BlockPos> out = new ArrayList<>(12);
        // Each pass adds one below, one above and one on each side, so three passes give 12
        // positions.
        for (int i = 0; i < TUBE; i++) {
            out.add(cell(alongX, at, lo + i, minY - 1));    // below
            out.add(cell(alongX, at, lo + i, minY + TUBE)); // above
            out.add(cell(alongX, at, lo - 1, minY + i));    // low side
            out.add(cell(alongX, at, lo + TUBE, minY + i)); // far side
        }
        return out;
    }

    /** A cross-section cell: {@code across} is the varying coordinate (z when {@code alongX}, else x). */
    private static BlockPos cell(boolean alongX, int at, int across, int y) {
        return alongX ? new BlockPos(at, y, across) : new BlockPos(across, y, at);
    }

    /** First channel cell that is not air — used only to point at the obstruction. */
    private static BlockPos firstMissing(Shape s, Set<BlockPos> air) {
        for (int y = s.minY; y <= s.maxY; y++)
            for (int x = s.minX; x <= s.maxX; x++)
                for (int z = s.minZ; z <= s.maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (s.contains(p) && !air.contains(p)) return p;
                }
        // Reached only if every channel cell is in air.
        return new BlockPos(s.minX, s.minY, s.minZ);
    }
}
