package com.drasarel.kollider.menu;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Condenser interface GUI. The common chassis ({@link MachineMenu}) provides the shared layout;
 * this adds the output grid and the upgrade slots, registered before {@link #playerInventory}.
 */
public class CondenserMenu extends MachineMenu<CondenserInterfaceBlockEntity> {
    /** Number of synced data values. */
    public static final int DATA_INTS = 21;

    /** Client-side constructor; looks up the block entity at the given position. */
    public CondenserMenu(int containerId, Inventory inventory, BlockPos pos) {
        // Same cast rule as the collider menu: another block entity type throws, and an empty
        // position yields null, which fails at be.output().
        this(containerId, inventory, (CondenserInterfaceBlockEntity) inventory.player.level().getBlockEntity(pos),
              new SimpleContainerData(2 * DATA_INTS));
    }

    /** Server-side constructor from the already-resolved block entity. */
    public CondenserMenu(int containerId, Inventory inventory, CondenserInterfaceBlockEntity be, ContainerData data) {
        super(KRegistry.CONDENSER_MENU.get(), containerId, be, data, 124);
        // Slot order here is output, upgrades, then player inventory. It has no input grid, so its
        // indices do not match the collider menu's.
        grid(be.output(), 0, 62, 18, true);   // recipe output
        upgradeSlots(be.upgrades());
        playerInventory(inventory);
    }

    /** Route a client button press to the block entity. */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Every id is accepted and passed on unchecked.
        be.onButton(buttonId);
        return true;
    }
}
