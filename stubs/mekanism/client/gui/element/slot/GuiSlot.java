// Stand-in for Mekanism's GuiSlot: an 18x18 slot frame that can show a stack, a tint, a tooltip and take clicks.
package mekanism.client.gui.element.slot;

import java.util.List;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class GuiSlot extends GuiElement {
    @Nullable
    private Supplier<ItemStack> stored;
    @Nullable
    private IntSupplier overlayColor;
    @Nullable
    private Function<GuiSlot, List<Component>> hover;
    @Nullable
    private IClickable clickHandler;

    public GuiSlot(SlotType type, IGuiWrapper gui, int x, int y) {
        // The slot type is ignored in this stub, so every frame is 18x18. Mekanism picks the
        // slot's size and texture by its type.
        super(gui, x, y, 18, 18);
    }

    public GuiSlot stored(Supplier<ItemStack> stored) {
        this.stored = stored;
        return this;
    }

    public GuiSlot overlayColor(IntSupplier overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public GuiSlot hover(Function<GuiSlot, List<Component>> hover) {
        this.hover = hover;
        return this;
    }

    public GuiSlot click(IClickable onClick) {
        clickHandler = onClick;
        return this;
    }

    /** The stack drawn in the slot. */
    protected ItemStack renderedStack() {
        return stored == null ? ItemStack.EMPTY : stored.get();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ItemStack stack = renderedStack();
        if (!stack.isEmpty()) g.renderItem(stack, getX() + 1, getY() + 1);
        int color = overlayColor == null ? 0 : overlayColor.getAsInt();
        if (color != 0) g.fill(getX() + 1, getY() + 1, getX() + 17, getY() + 17, color);
    }

    @Override
    public void renderToolTip(GuiGraphics g, int mouseX, int mouseY) {
        if (hover != null) displayTooltips(g, mouseX, mouseY, hover.apply(this));
    }

    @Override
    public boolean onClick(double mouseX, double mouseY, int button) {
        return clickHandler != null && clickHandler.onClick(this, (int) mouseX, (int) mouseY);
    }
}
