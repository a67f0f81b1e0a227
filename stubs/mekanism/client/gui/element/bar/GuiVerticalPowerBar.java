// Stand-in for Mekanism's GuiVerticalPowerBar: a 6 px wide vertical energy bar.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;

public class GuiVerticalPowerBar extends GuiBar {
    public GuiVerticalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int height) {
        super(gui, handler, x, y, 6, height, false);
    }
}
