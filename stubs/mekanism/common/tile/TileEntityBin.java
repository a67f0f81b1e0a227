// Stand-in for Mekanism's bin: one slot holding many items of a single kind.
package mekanism.common.tile;

import mekanism.common.Mekanism;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class TileEntityBin extends TileEntityMekanism implements IItemHandler {
    /**
     * Every bin holds at most 4,096 items in this stub, whereas Mekanism's bins take their
     * capacity from their tier.
     */
    private static final int CAPACITY = 4_096;

    /** The kind held (count 1) and how many of it. */
    private ItemStack kind = ItemStack.EMPTY;
    private int count;

    public TileEntityBin(BlockPos pos, BlockState state) {
        super(Mekanism.BIN.get(), pos, state);
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return count == 0 ? ItemStack.EMPTY : kind.copyWithCount(count);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || count > 0 && !ItemStack.isSameItemSameComponents(kind, stack)) return stack;
        int moved = Math.min(stack.getCount(), CAPACITY - count);
        if (moved <= 0) return stack;
        if (!simulate) {
            kind = stack.copyWithCount(1);
            count += moved;
            setChanged();
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int moved = Math.min(Math.min(amount, count), kind.getMaxStackSize());
        if (moved <= 0) return ItemStack.EMPTY;
        ItemStack out = kind.copyWithCount(moved);
        if (!simulate) {
            count -= moved;
            setChanged();
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return CAPACITY;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return count == 0 || ItemStack.isSameItemSameComponents(kind, stack);
    }
}
