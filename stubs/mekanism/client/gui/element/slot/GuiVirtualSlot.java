// Stand-in for Mekanism's GuiVirtualSlot: a slot frame that places a virtual container slot and draws its item.
package mekanism.client.gui.element.slot;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.inventory.container.IGUIWindow;
import mekanism.common.inventory.container.slot.IVirtualSlot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class GuiVirtualSlot extends GuiSlot {
    @Nullable
    private IVirtualSlot virtualSlot;

    public GuiVirtualSlot(SlotType type, IGuiWrapper gui, int x, int y) {
        super(type, gui, x, y);
    }

    /** Links the slot to this frame: its position follows the frame's item area. */
    public void updateVirtualSlot(@Nullable IGUIWindow window, IVirtualSlot virtualSlot) {
        this.virtualSlot = virtualSlot;
        virtualSlot.updatePosition(window, () -> relativeX + 1, () -> relativeY + 1);
    }

    @Override
    protected ItemStack renderedStack() {
        return virtualSlot == null ? ItemStack.EMPTY : virtualSlot.getSlot().getItem();
    }
}
