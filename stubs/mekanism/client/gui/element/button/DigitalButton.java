// Stand-in for Mekanism's DigitalButton: a translation button drawn in the inner-screen style.
package mekanism.client.gui.element.button;

import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;

public class DigitalButton extends TranslationButton {
    public DigitalButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry text, IClickable onLeftClick) {
        super(gui, x, y, width, height, text, onLeftClick);
    }
}
