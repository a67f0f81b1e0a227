// Stand-in for Mekanism's GuiProgress: an indicator filled to its supplier's progress (0..1).
package mekanism.client.gui.element.progress;

import java.util.function.DoubleSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Fills flat green left to right here, where Mekanism draws the type's texture.
 */
public class GuiProgress extends GuiElement {
    private final DoubleSupplier progress;

    public GuiProgress(DoubleSupplier progress, ProgressType type, IGuiWrapper gui, int x, int y) {
        super(gui, x, y, type.width, type.height);
        this.progress = progress;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int filled = (int) (width * Math.clamp(progress.getAsDouble(), 0, 1));
        g.fill(getX(), getY(), getX() + filled, getY() + height, 0xFF3CFE9A);
    }
}
