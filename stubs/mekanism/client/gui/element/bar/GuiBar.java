// Stand-in for Mekanism's GuiBar: a bar filled to its handler's level, with the handler's tooltip.
package mekanism.client.gui.element.bar;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws flat coloured rectangles here, orange across or green upward to the clamped level, where
 * Mekanism draws bar textures.
 */
public class GuiBar extends GuiElement {
    private final IBarInfoHandler handler;
    private final boolean horizontal;

    protected GuiBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int width, int height, boolean horizontal) {
        super(gui, x, y, width, height);
        this.handler = handler;
        this.horizontal = horizontal;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        double level = Math.clamp(handler.getLevel(), 0, 1);
        if (horizontal) {
            g.fill(getX() + 1, getY() + 1, getX() + 1 + (int) ((width - 2) * level), getY() + height - 1, 0xFFFF5A00);
        } else {
            g.fill(getX() + 1, getY() + height - 1 - (int) ((height - 2) * level), getX() + width - 1, getY() + height - 1, 0xFF3CFE9A);
        }
    }

    @Override
    public void renderToolTip(GuiGraphics g, int mouseX, int mouseY) {
        Component tooltip = handler.getTooltip();
        if (tooltip != null) displayTooltips(g, mouseX, mouseY, List.of(tooltip));
    }

    public interface IBarInfoHandler {
        default Component getTooltip() {
            return null;
        }

        double getLevel();
    }
}
