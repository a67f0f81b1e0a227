/*
 * Per-level registry of structure controllers, built from a weak map of levels to weak sets of
 * controllers, so neither a level nor a controller is kept alive by being registered. Controllers
 * whose level is null are neither added nor removed. Both lookups scan every controller of the
 * level and skip those already removed.
 */
package com.drasarel.kollider.multiblock;

import com.drasarel.kollider.blockentity.ControllerBlockEntity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Per-level registry of structure controllers. Levels and controllers are held weakly.
 */
public final class FormedStructures {
    private FormedStructures() {}

    private static final Map<Level, Set<ControllerBlockEntity>> BY_LEVEL = new WeakHashMap<>();

    public static void add(ControllerBlockEntity controller) {
        if (controller.getLevel() != null) {
            // The weak set is created on the first add for a level; adding the same controller
            // again leaves a single entry.
            BY_LEVEL.computeIfAbsent(controller.getLevel(), ignored ->
                  Collections.newSetFromMap(new WeakHashMap<>())).add(controller);
        }
    }

    public static void remove(ControllerBlockEntity controller) {
        if (controller.getLevel() != null) {
            Set<ControllerBlockEntity> levelControllers = BY_LEVEL.get(controller.getLevel());
            if (levelControllers != null) levelControllers.remove(controller);
        }
    }

    /** A live controller whose structure contains {@code pos}, or {@code null}. */
    public static @Nullable ControllerBlockEntity at(Level level, BlockPos pos) {
        Set<ControllerBlockEntity> levelControllers = BY_LEVEL.get(level);
        if (levelControllers == null) return null;
        for (ControllerBlockEntity controller : levelControllers) {
            // Formed state is not checked here, and with several matches the one returned depends
            // on set iteration order.
            if (!controller.isRemoved() && controller.structure().contains(pos)) return controller;
        }
        return null;
    }

    /**
     * Whether the point lies inside the box of a formed structure, extended two blocks upward.
     */
    public static boolean covers(Level level, double x, double y, double z) {
        Set<ControllerBlockEntity> levelControllers = BY_LEVEL.get(level);
        if (levelControllers == null) return false;
        for (ControllerBlockEntity controller : levelControllers) {
            if (!controller.isRemoved() && controller.structure().formed()) {
                // Only the top face moves: a box spanning y 64 to 70 becomes 64 to 72, with the
                // bottom and sides unchanged.
                AABB box = controller.structure().box().expandTowards(0, 2, 0);
                if (box.contains(x, y, z)) return true;
            }
        }
        return false;
    }
}
