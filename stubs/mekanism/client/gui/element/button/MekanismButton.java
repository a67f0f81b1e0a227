// Stand-in for Mekanism's MekanismButton: a labelled button that runs its click handler.
package mekanism.client.gui.element.button;

import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Draws only the centred label here, with no button background, unlike Mekanism's button.
 */
public class MekanismButton extends GuiElement {
    private final IClickable onLeftClick;

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, IClickable onLeftClick) {
        super(gui, x, y, width, height, text);
        this.onLeftClick = onLeftClick;
    }

    public void setTooltip(ILangEntry tooltip) {
        setTooltip(Tooltip.create(tooltip.translate()));
    }

    @Override
    public boolean onClick(double mouseX, double mouseY, int button) {
        return onLeftClick.onClick(this, (int) mouseX, (int) mouseY);
    }

    @Override
    public void renderForeground(GuiGraphics g, int mouseX, int mouseY) {
        super.renderForeground(g, mouseX, mouseY);
        g.drawString(font(), getMessage(), relativeX + (width - font().width(getMessage())) / 2,
                relativeY + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, false);
    }
}
