// Stand-in for NeoForge's FinalizeSpawnEvent: game-bus event before a mob spawned for a reason joins the level.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.Event;

public class FinalizeSpawnEvent extends Event {
    private final ServerLevel level;
    private final double x;
    private final double y;
    private final double z;
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(ServerLevel level, double x, double y, double z, MobSpawnType spawnType) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spawnType = spawnType;
    }

    public ServerLevel getLevel() {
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

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }

    /** Host: whether the spawn was cancelled (the mob is then not added). */
    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
