/*
 * Item slot backed by an item handler, created far offscreen so the normal slot rendering skips
 * it. A Mekanism GUI window later supplies its real position through updatePosition, which swaps
 * in new coordinate suppliers and links the window. The render stack, overlay flag and tooltip are
 * stored by updateRenderInfo and only handed back by their getters. Output slots refuse placement.
 */
package com.drasarel.kollider.menu;

import java.util.function.IntSupplier;

import mekanism.common.inventory.container.IGUIWindow;
import mekanism.common.inventory.container.slot.IVirtualSlot;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/** Item slot whose on-screen position is supplied by a Mekanism GUI window. Output slots reject insertion. */
public class KVirtualSlot extends SlotItemHandler implements IVirtualSlot {
    private final boolean output;
    /**
     * Until updatePosition runs, these read the slot's own x and y, so getActualX and getActualY
     * report -10000.
     */
    private IntSupplier posX = () -> x;
    private IntSupplier posY = () -> y;

    private ItemStack stackToRender = ItemStack.EMPTY;
    @Nullable
    private String tooltipOverride;
    private boolean drawOverlay;
    @Nullable
    private IGUIWindow window;

    public KVirtualSlot(IItemHandler handler, int index, boolean output) {
        super(handler, index, -10_000, -10_000); // offscreen so the regular slot render passes skip it
        this.output = output;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // The output flag is checked first, so the handler's own placement rule is only consulted
        // for non-output slots.
        return !output && super.mayPlace(stack);
    }

    @Nullable @Override
    public IGUIWindow getLinkedWindow() { return window; }

    @Override
    public int getActualX() { return posX.getAsInt(); }

    @Override
    public int getActualY() { return posY.getAsInt(); }

    @Override
    public void updatePosition(@Nullable IGUIWindow window, IntSupplier x, IntSupplier y) {
        this.window = window;
        posX = x;
        posY = y;
    }

    @Override
    public void updateRenderInfo(ItemStack stackToRender, boolean drawOverlay, @Nullable String tooltipOverride) {
        this.stackToRender = stackToRender;
        this.drawOverlay = drawOverlay;
        this.tooltipOverride = tooltipOverride;
    }

    @Override
    public ItemStack getStackToRender() { return stackToRender; }

    @Override
    public boolean shouldDrawOverlay() { return drawOverlay; }

    @Nullable @Override
    public String getTooltipOverride() { return tooltipOverride; }

    @Override
    public Slot getSlot() { return this; }
}
