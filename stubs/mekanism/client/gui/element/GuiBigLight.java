// Stand-in for Mekanism's GuiBigLight: a lamp that is lit while its supplier says so.
package mekanism.client.gui.element;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.gui.GuiGraphics;

public class GuiBigLight extends GuiElement {
    private final BooleanSupplier lit;

    public GuiBigLight(IGuiWrapper gui, int x, int y, BooleanSupplier lit) {
        super(gui, x, y, 14, 14);
        this.lit = lit;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, lit.getAsBoolean() ? 0xFF3CFE9A : 0xFF2A3A2A);
    }
}
