package com.drasarel.kollider.blockentity;

import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.multiblock.Part;
import com.drasarel.kollider.multiblock.StructureResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The condenser's big blowup. One core blast sized from the coil count, then a roughly even
 * grid over the structure's bounding box, each with a delay proportional to its distance
 * from the core, so the wave sweeps outwards. Coil blocks are optionally removed after the
 * interface block is taken out.
 *
 * Blasts are executed by a level-tick listener working through a shared schedule.
 */
public final class Meltdown {
    private Meltdown() {}

    public record Blast(double x, double y, double z, float power, int delay) {}

    private record Pending(ServerLevel level, Blast blast, long at) {}

    /**
     * One schedule for every level; tick only takes entries whose level is the one being ticked.
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    /** Upper bound on the number of grid blasts. */
    public static final int MAX_BLASTS = 128;

    /**
     * Power of the single core blast: grows with the cube root of the coil count,
     * capped at eight times the base power.
     */
    public static float centrePower(StructureResult s, double base) {
        // Example: 27 coils give base × (1 + 1) = 2 × base; the cap of 8 is reached at 27 × 343 =
        // 9261 coils. Zero coils count as one, giving about 1.33 × base.
        return (float) (base * Math.min(8.0, 1.0 + Math.cbrt(Math.max(1, s.coilCount()) / 27.0)));
    }

    /** Plan the blasts for a detonation — empty if the structure has no bounds. */
    public static List<Blast> plan(StructureResult s, double base) {
        List<Blast> out = new ArrayList<>();
        if (s.min() == null || s.max() == null) return out;

        // One blast at the geometric core, first on the clock, sized by the coil count.
        double cx = (s.min().getX() + s.max().getX() + 1) / 2.0;
        double cy = (s.min().getY() + s.max().getY() + 1) / 2.0;
        double cz = (s.min().getZ() + s.max().getZ() + 1) / 2.0;
        out.add(new Blast(cx, cy, cz, centrePower(s, base), 0));

        // The grid over the rest of the box, spaced so it stays within the blast cap.
        long volume = (long) s.sizeX() * s.sizeY() * s.sizeZ();
        // Spacing is at least four blocks. A 20×20×20 box gives cbrt(8000 / 128) ≈ 3.97, so step
        // 4, a 5×5×5 grid and 125 blasts.
        int step = (int) Math.max(4, Math.ceil(Math.cbrt(volume / (double) MAX_BLASTS)));
        // Rounding can push the product over MAX_BLASTS, so the loop below trims it.
        int nx = Math.max(1, Math.round((float) s.sizeX() / step));
        int ny = Math.max(1, Math.round((float) s.sizeY() / step));
        int nz = Math.max(1, Math.round((float) s.sizeZ() / step));
        // Enforce the cap after rounding (a flat box can still blow the budget).
        while (nx * ny * nz > MAX_BLASTS) {
            // The largest axis shrinks first; ties go to y, then x.
            if (ny >= nx && ny >= nz) ny--;
            else if (nx >= nz) nx--;
            else nz--;
        }

        // Radius grows with spacing so adjacent blasts still overlap into one wave.
        float power = (float) (base * Math.max(1.3, step / 3.0));
        List<Blast> grid = new ArrayList<>();
        // Half the box diagonal, floored at 1 so the delay division never divides by zero.
        double maxDist = Math.max(1, Math.sqrt(s.sizeX() * s.sizeX() + s.sizeY() * s.sizeY() + s.sizeZ() * s.sizeZ()) / 2.0);
        for (int i = 0; i < nx; i++) for (int j = 0; j < ny; j++) for (int k = 0; k < nz; k++) {
            // Each point sits at the centre of its cell, so the grid never touches the box faces.
            double x = s.min().getX() + (i + 0.5) * s.sizeX() / nx;
            double y = s.min().getY() + (j + 0.5) * s.sizeY() / ny;
            double z = s.min().getZ() + (k + 0.5) * s.sizeZ() / nz;
            // Delay is 3 ticks at the core and 30 at distance maxDist, linear in between.
            double d = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy) + (z - cz) * (z - cz));
            // 3–30 ticks: the whole thing spans under two seconds but visibly ripples out.
            grid.add(new Blast(x, y, z, power, 3 + (int) Math.round(27.0 * d / maxDist)));
        }
        // Firing uses each delay, so this sort only orders the returned list. The core blast stays
        // first because it was added before the grid.
        grid.sort(Comparator.comparingInt(Blast::delay));
        out.addAll(grid);
        return out;
    }

    /**
     * Start the sequence. The interface block is removed first, then, if blasts may break
     * blocks, the condenser coils inside the bounding box are stripped; the scheduler
     * drives the blasts from here.
     */
    public static void start(ServerLevel level, StructureResult s, BlockPos interfacePos) {
        double base = KolliderConfig.CONDENSER_EXPLOSION_POWER.get();
        boolean breaks = KolliderConfig.CONDENSER_EXPLOSION_BREAKS_BLOCKS.get();
        List<Blast> blasts = plan(s, base);
        // The interface goes before the coil scan and before any blast is scheduled.
        level.removeBlock(interfacePos, false);

        if (breaks && s.min() != null && s.max() != null) {
            // Scan the box between the top and bottom layers for coil parts.
            for (BlockPos p : BlockPos.betweenClosed(s.min().above(), s.max().below())) {
                if (Part.of(level.getBlockState(p)).isCondenserCoil()) {
                    // UPDATE_CLIENTS alone sends the change to clients without neighbour updates.
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        long now = level.getGameTime();
        // Delays become absolute game times, so each blast fires on or after now + delay.
        for (Blast b : blasts) PENDING.add(new Pending(level, b, now + b.delay()));
        // Fire the t=0 core blast immediately so the teardown reads as instant.
        tick(level);
    }

    /** Executes due blasts for a level once per server tick. */
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are ignored; an empty schedule costs nothing.
        if (!(event.getLevel() instanceof ServerLevel level) || PENDING.isEmpty()) return;
        tick(level);
    }

    private static void tick(ServerLevel level) {
        // Read on every tick, so a config change also applies to blasts already scheduled.
        Level.ExplosionInteraction interaction = KolliderConfig.CONDENSER_EXPLOSION_BREAKS_BLOCKS.get()
                ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;
        // Due blasts are collected first and exploded afterwards, so the iterator is finished
        // before anything an explosion adds to PENDING; such entries wait for a later tick.
        List<Pending> due = new ArrayList<>();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Reference comparison: only entries scheduled for this exact level object fire here.
            if (p.level == level && p.at <= level.getGameTime()) {
                due.add(p);
                it.remove();
            }
        }
        // No fire; whether blocks break follows the config.
        for (Pending p : due) {
            level.explode(null, p.blast.x, p.blast.y, p.blast.z, p.blast.power, false, interaction);
        }
    }

    /** Number of blasts still scheduled. */
    public static int pending() { return PENDING.size(); }
}
