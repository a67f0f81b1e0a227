// Stand-in for Mekanism's GuiInnerScreen: a dark inset screen that shows lines of text.
package mekanism.client.gui.element;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class GuiInnerScreen extends GuiElement {
    private final Supplier<List<Component>> lines;
    private int spacing;
    private float textScale = 1;

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, List::of);
    }

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height, Supplier<List<Component>> lines) {
        super(gui, x, y, width, height);
        this.lines = lines;
    }

    public GuiInnerScreen spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public GuiInnerScreen textScale(float textScale) {
        this.textScale = textScale;
        return this;
    }

    @Override
    public void renderForeground(GuiGraphics g, int mouseX, int mouseY) {
        super.renderForeground(g, mouseX, mouseY);
        float y = relativeY + 4;
        for (Component line : lines.get()) {
            drawScaledText(g, line.getString(), relativeX + 4, y, screenTextColor(), textScale);
            y += font().lineHeight * textScale + spacing;
        }
    }

    /** Draws text at x,y inside this screen; the whole text is drawn, scrolling only moves it on a real screen. */
    public void drawScaledScrollingString(GuiGraphics g, Component text, int x, int y, TextAlignment alignment, int color,
            int width, int padding, boolean shadow, float scale, long msVisible) {
        // Alignment, width, shadow and msVisible are ignored, so the text always starts at the
        // left padding, where Mekanism aligns it and clips it to the width.
        drawScaledText(g, text.getString(), relativeX + x + padding, relativeY + y, color, scale);
    }
}
