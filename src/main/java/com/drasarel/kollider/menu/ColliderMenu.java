package com.drasarel.kollider.menu;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Collider interface GUI. The common chassis ({@link MachineMenu}) provides the shared layout;
 * this adds the input grid, the upgrade slots and the output grid above the player inventory.
 * Slot order must be the same on client and server so slot indices line up.
 */
public class ColliderMenu extends MachineMenu<ColliderInterfaceBlockEntity> {
    /** Number of synced data values. */
    public static final int DATA_INTS = 17;

    /** Client-side constructor; looks up the block entity at the given position. */
    public ColliderMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The cast assumes an interface block entity at pos: any other type throws
        // ClassCastException, and an empty position passes null, which fails at be.input() below.
        this(containerId, inventory, (ColliderInterfaceBlockEntity) inventory.player.level().getBlockEntity(pos),
              new SimpleContainerData(2 * DATA_INTS));
    }

    /** Server-side constructor from the already-resolved block entity. */
    public ColliderMenu(int containerId, Inventory inventory, ColliderInterfaceBlockEntity be, ContainerData data) {
        super(KRegistry.COLLIDER_MENU.get(), containerId, be, data);
        // Registration order fixes slot indices: input, upgrades, output, then the player
        // inventory. Reordering shifts every index on both sides.
        grid(be.input(), 0, 21, 18, false);   // recipe input
        upgradeSlots(be.upgrades());
        grid(be.output(), 0, 105, 18, true);  // recipe output
        playerInventory(inventory);
    }

    /** Route a client button press to the block entity. */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Every id is accepted; the block entity decides what each button id means.
        be.onButton(buttonId);
        return true;
    }
}
