// Stand-in for Mekanism's GuiWindow: a panel opened over a GUI that holds its own elements until closed.
package mekanism.client.gui.element.window;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.common.inventory.container.IGUIWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import net.minecraft.client.gui.GuiGraphics;
import org.jetbrains.annotations.Nullable;

public class GuiWindow extends GuiElement implements IGUIWindow {
    /** What stays usable outside the window while it is open. */
    protected InteractionStrategy interactionStrategy = InteractionStrategy.NONE;
    @Nullable
    private Supplier<? extends GuiElement> tab;

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, SelectedWindowData windowData) {
        super(gui, x, y, width, height);
    }

    /** The tab that opened this window; it is enabled again when the window closes. */
    public void setListenerTab(Supplier<? extends GuiElement> tab) {
        this.tab = tab;
    }

    public void close() {
        gui().removeWindow(this);
        if (tab != null && tab.get() != null) tab.get().active = true;
    }

    /** Host: whether clicks outside the window are swallowed. */
    public boolean blocksOutside() {
        return interactionStrategy == InteractionStrategy.NONE;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFFC6C6C6);
    }

    public enum InteractionStrategy {
        NONE,
        ALL
    }
}
