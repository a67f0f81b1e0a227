/*
 * Every widget here gets its data from the UpgradeView. A selection in the scroll list enables the
 * uninstall button, restarts text scrolling and picks what the right-hand info screen shows.
 * Install progress comes from the view, while the uninstall bar stays empty. The two virtual slots
 * are bound to the view's input and output slots. The text is rebuilt on each foreground pass, and
 * the wrapped type name for each upgrade is cached.
 */
package com.drasarel.kollider.client.mek;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.Upgrade;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.DigitalButton;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.custom.GuiSupportedUpgrades;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiVirtualSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Upgrade window for kollider machines: a list of installed upgrades, an info screen for the
 * selected one, install/uninstall progress, an uninstall button and the upgrade input/output slots.
 */
public class KUpgradeWindow extends GuiWindow {

    public static final int WIDTH = 198;
    
    private final UpgradeView view;
    
    private final MekanismButton removeButton;
    private final KUpgradeScrollList scrollList;
    private final GuiInnerScreen rightScreen;
    
    /**
     * Filled lazily, one wrapped renderer per upgrade the first time it is selected, then reused
     * on later frames.
     */
    private final Map<Upgrade, IFancyFontRenderer.WrappedTextRenderer> typeText = new EnumMap<>(Upgrade.class);
    private final IFancyFontRenderer.WrappedTextRenderer noSelection =
            new IFancyFontRenderer.WrappedTextRenderer(this, MekanismLang.UPGRADE_NO_SELECTION.translate());

    /** {@link Util#getMillis()} when the current selection was made. */
    private long msSelected;

    public KUpgradeWindow(IGuiWrapper gui, int x, int y, UpgradeView view, SelectedWindowData windowData) {
        // The height grows with the rows the supported-upgrades strip needs, with a floor of 18
        // pixels. Two rows give 76 + 24 = 100, and one row gives 76 + max(18, 12) = 94.
        super(gui, x, y, WIDTH, 76 + Math.max(18, 12 * GuiSupportedUpgrades.calculateNeededRows(gui)),
                windowData);
        this.view = view;

        interactionStrategy = InteractionStrategy.ALL;

        // On a selection change, the callback updates the uninstall button and records the time,
        // so scrolling text starts over for the new upgrade.
        scrollList = addChild(new KUpgradeScrollList(gui, relativeX + 6, relativeY + 18, 50, view, () -> {
            updateEnabledButtons();
            msSelected = Util.getMillis();
        }));
        addChild(new GuiSupportedUpgrades(gui, relativeX + 6, relativeY + 68, view.supported()));

        final var relativeScrollList = scrollList.getRelativeRight();
        // The info screen sits directly right of the list, and the bars and slots below are placed
        // against its right edge.
        rightScreen = addChild(new GuiInnerScreen(gui, relativeScrollList, relativeY + 18, 59, 50));
        final var relativeRightScreen = rightScreen.getRelativeRight();
        
        addChild(new GuiProgress(view::installProgress, ProgressType.INSTALLING, gui, relativeRightScreen + 3, relativeY + 37));
        // The uninstall bar is always fed 0, so it never fills.
        addChild(new GuiProgress(() -> 0.0, ProgressType.UNINSTALLING, gui, relativeRightScreen + 3, relativeY + 58));

        // Shift-click removes all upgrades of the selected type
        removeButton = addChild(new DigitalButton(gui, relativeScrollList + 1, relativeY + 54, 56, 12,
                MekanismLang.UPGRADE_UNINSTALL, (button, mouseX, mouseY) -> {
            // Returns false when nothing is selected, so the click is not treated as handled.
            if (scrollList.hasSelection()) {
                view.uninstall(scrollList.getSelection(), Screen.hasShiftDown());
                return true;
            }
            return false;
        }));
        removeButton.setTooltip(MekanismLang.UPGRADE_UNINSTALL_TOOLTIP);

        GuiVirtualSlot input = addChild(new GuiVirtualSlot(SlotType.NORMAL, gui, relativeRightScreen + 2, relativeY + 18));
        // The input slot sits at the top of the column, and the output slot sits at y+72, below
        // both progress bars.
        input.updateVirtualSlot(this, view.inputSlot());
        GuiVirtualSlot output = addChild(new GuiVirtualSlot(SlotType.NORMAL, gui, relativeRightScreen + 2, relativeY + 72));
        output.updateVirtualSlot(this, view.outputSlot());

        // Sets the button's initial state from the list's selection, since the callback fires only
        // on later changes.
        updateEnabledButtons();
    }

    /** Uninstall is only available while an upgrade is selected. */
    private void updateEnabledButtons() {
        removeButton.active = scrollList.hasSelection();
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        
        // The window title is drawn 5 pixels from the top, the same offset the machine screen
        // uses.
        drawTitleText(guiGraphics, MekanismLang.UPGRADES.translate(), 5);

        if (scrollList.hasSelection()) {
            Upgrade type = scrollList.getSelection();
            var text = typeText.computeIfAbsent(type, t ->
                    new IFancyFontRenderer.WrappedTextRenderer(this, MekanismLang.UPGRADE_TYPE.translate(t)));
            // Leaves a margin of one pixel on each side inside the inner screen. The type name
            // wraps to a further 2 pixels less.
            int screenWidth = rightScreen.getWidth() - 2;
            
            // The call returns how many lines the name wrapped into, which decides where the count
            // line starts.
            int lines = text.renderWithScale(guiGraphics, rightScreen.getRelativeX() + 2,
                    rightScreen.getRelativeY() + 2, TextAlignment.LEFT, screenTextColor(), screenWidth - 2, 0.6F);

            // Count and effect lines follow below the wrapped type name
            int textY = 4 + 6 * lines;

            // Each wrapped line takes 6 pixels, so a name on two lines puts the count at y 16. The
            // count shows the installed amount against the type's maximum.
            Component component = MekanismLang.UPGRADE_COUNT.translate(view.count(type), type.getMax());
            rightScreen.drawScaledScrollingString(guiGraphics, component,
                    0, textY, TextAlignment.LEFT, screenTextColor(), screenWidth, 2,
                    false, 0.6F, msSelected);

            // Each effect line goes 6 pixels below the one before, and all of them share the
            // selection time for scrolling.
            for (var line : view.effects(type)) {
                textY += 6;
                rightScreen.drawScaledScrollingString(guiGraphics, line, 0, textY, TextAlignment.LEFT,
                        screenTextColor(), screenWidth, 2, false, 0.6F, msSelected);
            }
        } else {
            // With nothing selected, the prompt wraps at 56 pixels and uses a larger 0.8 scale.
            noSelection.renderWithScale(guiGraphics, rightScreen.getRelativeX() + 2,
                    rightScreen.getRelativeY() + 2, TextAlignment.LEFT, screenTextColor(), 56, 0.8F);
        }
    }
}
