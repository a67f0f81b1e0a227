// Stand-in for Minecraft's ServerPlayer: a player on the server.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final int permissionLevel;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    /** Host: made by MinecraftServer.addPlayer. */
    public ServerPlayer(ServerLevel level, int permissionLevel) {
        super(EntityType.PLAYER, level);
        this.permissionLevel = permissionLevel;
    }

    /** There is one level, so this moves and turns the player in it. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setRot(yaw, pitch);
    }

    /** Abilities need no sending: the client reads them from the server player. */
    public void onUpdateAbilities() {
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Host: the source for commands this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, serverLevel(), permissionLevel);
    }
}
