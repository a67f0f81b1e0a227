// Stand-in for Mekanism's GuiMekanism: a container screen built from elements, with windows opened over it.
package mekanism.client.gui;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.window.GuiWindow;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public abstract class GuiMekanism<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> implements IGuiWrapper {
    protected static final ResourceLocation BASE_BACKGROUND = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/base.png");

    /** Open windows, the last one on top. They outlive init, which rebuilds only the elements. */
    private final List<GuiWindow> windows = new ArrayList<>();

    protected GuiMekanism(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        addGuiElements();
    }

    protected void addGuiElements() {
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        GuiUtils.renderBackgroundTexture(g, BASE_BACKGROUND, 4, 4, leftPos, topPos, imageWidth, imageHeight, 256, 256);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        for (GuiWindow window : List.copyOf(windows)) {
            window.render(g, mouseX, mouseY, partialTick);
            g.pose().pushPose();
            g.pose().translate(leftPos, topPos, 0);
            window.renderForeground(g, mouseX, mouseY);
            g.pose().popPose();
        }
        GuiElement hovered = elementAt(mouseX, mouseY);
        if (hovered != null) hovered.renderToolTip(g, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        drawForegroundText(g, mouseX, mouseY);
        for (AbstractWidget widget : children()) {
            if (widget instanceof GuiElement element && element.visible) element.renderForeground(g, mouseX, mouseY);
        }
    }

    protected void drawForegroundText(GuiGraphics g, int mouseX, int mouseY) {
    }

    protected void renderTitleText(GuiGraphics g) {
        g.drawString(font, title, (imageWidth - font.width(title)) / 2, titleLabelY, titleTextColor(), false);
    }

    protected void renderInventoryText(GuiGraphics g) {
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, titleTextColor(), false);
    }

    @Override
    protected void containerTick() {
        for (AbstractWidget widget : children()) {
            if (widget instanceof GuiElement element) element.tick();
        }
        List.copyOf(windows).forEach(GuiElement::tick);
    }

    @Nullable
    private GuiWindow windowAt(double mouseX, double mouseY) {
        for (GuiWindow window : windows.reversed()) {
            if (window.isMouseOver(mouseX, mouseY)) return window;
        }
        return null;
    }

    /** The element that gets the mouse there: the top window, else (if windows allow) the last element drawn there. */
    @Nullable
    private GuiElement elementAt(double mouseX, double mouseY) {
        GuiWindow window = windowAt(mouseX, mouseY);
        if (window != null || windows.stream().anyMatch(GuiWindow::blocksOutside)) return window;
        for (AbstractWidget widget : children().reversed()) {
            if (widget instanceof GuiElement element && element.isMouseOver(mouseX, mouseY)) return element;
        }
        return null;
    }

    // Windows take the mouse first; a click inside a window never reaches what is behind it.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        GuiWindow window = windowAt(mouseX, mouseY);
        if (window != null) {
            window.mouseClicked(mouseX, mouseY, button);
            return true;
        }
        return windows.stream().anyMatch(GuiWindow::blocksOutside) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        GuiWindow window = windowAt(mouseX, mouseY);
        return window != null ? window.mouseDragged(mouseX, mouseY, button, dragX, dragY)
                : super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        GuiWindow window = windowAt(mouseX, mouseY);
        return window != null ? window.mouseScrolled(mouseX, mouseY, scrollX, scrollY)
                : super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Escape closes the top window before it closes the screen. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && !windows.isEmpty()) {
            windows.getLast().close();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public int getLeft() {
        return leftPos;
    }

    @Override
    public int getTop() {
        return topPos;
    }

    @Override
    public int getXSize() {
        return imageWidth;
    }

    @Override
    public Font font() {
        return font;
    }

    @Override
    public void addWindow(GuiWindow window) {
        windows.add(window);
    }

    @Override
    public void removeWindow(GuiWindow window) {
        windows.remove(window);
    }
}
