// Stand-in for Minecraft's LocalPlayer: the client's player, paired with its player on the integrated server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(EntityType.PLAYER, level);
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** Closes the menu on both sides and the screen. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        serverPlayer.closeContainer();
        minecraft.setScreen(null);
    }
}
