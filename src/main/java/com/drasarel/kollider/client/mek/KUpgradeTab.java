package com.drasarel.kollider.client.mek;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Side tab of kollider machine screens that opens the {@link KUpgradeWindow}. It stays disabled
 * while its window is open, so a second window cannot be stacked on the first.
 */
public class KUpgradeTab extends GuiElement {

    private static final int SIZE = 26;

    private final UpgradeView view;
    private final Supplier<KUpgradeTab> self;

    public KUpgradeTab(IGuiWrapper gui, UpgradeView view, Supplier<KUpgradeTab> self) {
        // Against the right edge of the main panel, near the top.
        super(gui, gui.getXSize(), 6, SIZE, SIZE);
        this.view = view;
        this.self = self;
        // When the screen rebuilds its elements (init, resize) the open window survives, and self
        // still returns the tab being replaced, so this one takes over its state.
        KUpgradeTab previous = self.get();
        if (previous != null) {
            active = previous.active;
        }
    }

    @Override
    public boolean onClick(double mouseX, double mouseY, int button) {
        // Centred over the main panel, just below the title.
        KUpgradeWindow window = new KUpgradeWindow(gui(), (gui().getXSize() - KUpgradeWindow.WIDTH) / 2, 15,
                view, new SelectedWindowData());
        // Closing the window re-enables whichever tab is current by then.
        window.setListenerTab(self);
        active = false;
        gui().addWindow(window);
        return true;
    }

    @Override
    public void renderToolTip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        displayTooltips(guiGraphics, mouseX, mouseY, List.of(MekanismLang.UPGRADES.translate()));
    }
}
