// Stand-in for Mekanism's GuiGauge: a tank gauge filled to its contents, with a label and amount tooltip.
package mekanism.client.gui.element.gauge;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/**
 * Fills the gauge with flat blue here, where Mekanism draws the contents' own texture.
 */
public abstract class GuiGauge extends GuiElement {
    @Nullable
    private Component label;

    protected GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y) {
        super(gui, x, y, type.width, type.height);
    }

    public GuiGauge setLabel(Component label) {
        this.label = label;
        return this;
    }

    protected abstract long amount();

    protected abstract long capacity();

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int filled = (int) ((height - 2) * Math.min(1, (double) amount() / Math.max(1, capacity())));
        g.fill(getX() + 1, getY() + height - 1 - filled, getX() + width - 1, getY() + height - 1, 0xFF3F76E4);
    }

    @Override
    public void renderToolTip(GuiGraphics g, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        if (label != null) lines.add(label);
        lines.add(Component.literal(amount() + " / " + capacity() + " mB"));
        displayTooltips(g, mouseX, mouseY, lines);
    }
}
