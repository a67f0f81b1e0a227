// Stand-in for Minecraft's MultiPlayerGameMode: sends the local player's menu actions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Clicks a button of the server's copy of the open menu. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.clickMenuButton(serverPlayer, buttonId);
    }

    /** Shift-clicks a slot of the server's copy of the open menu. */
    public void handleQuickMove(int containerId, int slotIndex) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.quickMoveStack(serverPlayer, slotIndex);
    }
}
