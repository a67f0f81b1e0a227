// Stand-in for Mekanism's GuiDynamicHorizontalRateBar: an 8 px high horizontal rate bar of any width.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;

public class GuiDynamicHorizontalRateBar extends GuiBar {
    public GuiDynamicHorizontalRateBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int width) {
        super(gui, handler, x, y, width, 8, true);
    }
}
