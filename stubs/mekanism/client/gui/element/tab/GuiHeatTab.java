// Stand-in for Mekanism's GuiHeatTab: a left side tab that shows heat info lines on hover.
package mekanism.client.gui.element.tab;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class GuiHeatTab extends GuiElement {
    private final Supplier<List<Component>> info;

    public GuiHeatTab(IGuiWrapper gui, Supplier<List<Component>> info) {
        super(gui, -26, 112, 26, 26);
        this.info = info;
    }

    @Override
    public void renderToolTip(GuiGraphics g, int mouseX, int mouseY) {
        displayTooltips(g, mouseX, mouseY, info.get());
    }
}
