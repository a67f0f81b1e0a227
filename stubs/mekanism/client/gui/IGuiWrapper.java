// Stand-in for Mekanism's IGuiWrapper: the screen that elements are placed on and windows open in.
package mekanism.client.gui;

import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;

public interface IGuiWrapper extends IFancyFontRenderer {
    int getLeft();

    int getTop();

    int getXSize();

    void addWindow(GuiWindow window);

    void removeWindow(GuiWindow window);
}
