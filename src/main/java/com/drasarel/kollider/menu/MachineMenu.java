package com.drasarel.kollider.menu;

import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.blockentity.KUpgrades;
import com.drasarel.kollider.blockentity.SplitData;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The common chassis of the machine menus: the controller, its synced data, 3x3 slot grids, the
 * two upgrade slots and the player inventory. Subclasses add their slots in a fixed order, the
 * player inventory last, so every slot before it belongs to the machine.
 */
public abstract class MachineMenu<T extends ControllerBlockEntity> extends AbstractContainerMenu {
    /**
     * Top row of the player inventory when the subclass gives none: the inventory label, 11 px
     * above it, clears the collider's status screen, which ends at y 96.
     */
    public static final int DEFAULT_INV_Y = 114;

    public final T be;
    /** Y of the top player-inventory row; the hotbar sits 58 px below it. */
    public final int invY;
    public KVirtualSlot upgradeInput, upgradeOutput;
    private final ContainerData data;

    protected MachineMenu(MenuType<?> type, int containerId, T be, ContainerData data) {
        this(type, containerId, be, data, DEFAULT_INV_Y);
    }

    protected MachineMenu(MenuType<?> type, int containerId, T be, ContainerData data, int invY) {
        super(type, containerId);
        this.be = be;
        this.data = data;
        this.invY = invY;
        addDataSlots(data);
    }

    /** Screen height: three inventory rows, the hotbar and the bottom border below {@link #invY}. */
    public int height() {
        return invY + 82;
    }

    /** Synced field {@code i}, reassembled from its two halves. */
    public int value(int i) {
        return SplitData.read(data, i);
    }

    /** Nine slots of {@code handler} from index {@code first}, 3x3 at x,y; output slots take no items. */
    protected void grid(IItemHandler handler, int first, int x, int y, boolean output) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                addSlot(new SlotItemHandler(handler, first + row * 3 + col, x + col * 18, y + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return !output && super.mayPlace(stack);
                    }
                });
            }
        }
    }

    /** The upgrade window's input and output slots; removed upgrades land in the output. */
    protected void upgradeSlots(KUpgrades upgrades) {
        upgradeInput = new KVirtualSlot(upgrades.slots, KUpgrades.INPUT, false);
        upgradeOutput = new KVirtualSlot(upgrades.slots, KUpgrades.OUTPUT, true);
        addSlot(upgradeInput);
        addSlot(upgradeOutput);
    }

    /** The 27 main slots in three rows from {@link #invY}, then the hotbar. Must be added last. */
    protected void playerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, invY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, invY + 58));
        }
    }

    /** Shift-click: machine slots empty into the player inventory, player slots fill the machine slots that take the item. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        // The player inventory's 36 slots come last.
        int machine = slots.size() - 36;
        ItemStack original = slot.getItem().copy();
        ItemStack stack = original.copy();
        if (index < machine) {
            moveItemStackTo(stack, machine, slots.size(), true);
        } else {
            // Upgrades go to the upgrade input first, ahead of any grid that takes every item.
            if (upgradeInput != null && upgradeInput.mayPlace(stack))
                moveItemStackTo(stack, upgradeInput.index, upgradeInput.index + 1, false);
            // One slot at a time, so items never merge into a slot that refuses them (outputs).
            for (int i = 0; i < machine && !stack.isEmpty(); i++) {
                if (slots.get(i).mayPlace(stack)) moveItemStackTo(stack, i, i + 1, false);
            }
        }
        int moved = original.getCount() - stack.getCount();
        if (moved == 0) return ItemStack.EMPTY;
        // Taken through the slot, so an extract-only handler still gives its items up.
        slot.remove(moved);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Within 8 blocks of the controller, while it stands.
        return !be.isRemoved() && be.getBlockPos().distSqr(player.blockPosition()) <= 64;
    }
}
