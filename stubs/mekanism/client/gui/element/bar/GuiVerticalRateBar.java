// Stand-in for Mekanism's GuiVerticalRateBar: an 8x60 vertical rate bar.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;

public class GuiVerticalRateBar extends GuiBar {
    public GuiVerticalRateBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y) {
        super(gui, handler, x, y, 8, 60, false);
    }
}
