// Stand-in for Mekanism's IVirtualSlot: a container slot drawn by a GUI window wherever it places it.
package mekanism.common.inventory.container.slot;

import java.util.function.IntSupplier;

import mekanism.common.inventory.container.IGUIWindow;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface IVirtualSlot {
    @Nullable
    IGUIWindow getLinkedWindow();

    int getActualX();

    int getActualY();

    void updatePosition(@Nullable IGUIWindow window, IntSupplier xPositionSupplier, IntSupplier yPositionSupplier);

    void updateRenderInfo(ItemStack stackToRender, boolean drawOverlay, @Nullable String tooltipOverride);

    ItemStack getStackToRender();

    boolean shouldDrawOverlay();

    @Nullable
    String getTooltipOverride();

    Slot getSlot();
}
