// Stand-in for Mekanism's GuiElement: a widget placed relative to its GUI, with children, foreground text and tooltips.
package mekanism.client.gui.element;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.render.IFancyFontRenderer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class GuiElement extends AbstractWidget implements IFancyFontRenderer {
    private final IGuiWrapper gui;
    protected final List<GuiElement> children = new ArrayList<>();
    protected int relativeX;
    protected int relativeY;

    public GuiElement(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, Component.empty());
    }

    public GuiElement(IGuiWrapper gui, int x, int y, int width, int height, Component text) {
        super(x, y, width, height, text);
        this.gui = gui;
        relativeX = x;
        relativeY = y;
    }

    public IGuiWrapper gui() {
        return gui;
    }

    @Override
    public Font font() {
        return gui.font();
    }

    protected <E extends GuiElement> E addChild(E element) {
        children.add(element);
        return element;
    }

    // The screen position follows the GUI, so elements move with leftPos/topPos.
    @Override
    public int getX() {
        return gui.getLeft() + relativeX;
    }

    @Override
    public int getY() {
        return gui.getTop() + relativeY;
    }

    public int getRelativeX() {
        return relativeX;
    }

    public int getRelativeY() {
        return relativeY;
    }

    public int getRelativeRight() {
        return relativeX + width;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        if (visible) children.forEach(c -> c.render(g, mouseX, mouseY, partialTick));
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /** The text layer, drawn with the GUI's top left corner as origin. */
    public void renderForeground(GuiGraphics g, int mouseX, int mouseY) {
        children.forEach(c -> c.renderForeground(g, mouseX, mouseY));
    }

    /** Called for the element under the mouse. */
    public void renderToolTip(GuiGraphics g, int mouseX, int mouseY) {
        for (GuiElement child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                child.renderToolTip(g, mouseX, mouseY);
                return;
            }
        }
        if (getTooltip() != null) displayTooltips(g, mouseX, mouseY, List.of(getTooltip().message()));
    }

    protected void displayTooltips(GuiGraphics g, int mouseX, int mouseY, List<Component> lines) {
        if (!lines.isEmpty()) g.renderComponentTooltip(font(), lines, mouseX, mouseY);
    }

    public void tick() {
        children.forEach(GuiElement::tick);
    }

    /** Returns whether the click was handled; elements without a handler let it pass. */
    public boolean onClick(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiElement child : children) {
            if (child.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return active && visible && button == 0 && isMouseOver(mouseX, mouseY) && onClick(mouseX, mouseY, button);
    }

    protected void drawTitleText(GuiGraphics g, Component text, int y) {
        g.drawString(font(), text, relativeX + (width - font().width(text)) / 2, relativeY + y, titleTextColor(), false);
    }

    @FunctionalInterface
    public interface IClickable {
        boolean onClick(GuiElement element, int mouseX, int mouseY);
    }
}
