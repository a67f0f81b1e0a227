package com.drasarel.kollider.client.mek;

import java.util.List;

import mekanism.api.Upgrade;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/**
 * The installed upgrades of a machine, one row per type, for {@link KUpgradeWindow}. Clicking a
 * row selects its type; the selection is dropped once no upgrade of that type is left.
 */
public class KUpgradeScrollList extends GuiElement {

    private static final int WIDTH = 66;
    private static final int ROW_HEIGHT = 12;

    private final UpgradeView view;
    private final Runnable onSelectionChanged;
    @Nullable
    private Upgrade selection;

    public KUpgradeScrollList(IGuiWrapper gui, int x, int y, int height, UpgradeView view, Runnable onSelectionChanged) {
        super(gui, x, y, WIDTH, height);
        this.view = view;
        this.onSelectionChanged = onSelectionChanged;
    }

    public boolean hasSelection() {
        return selection != null;
    }

    @Nullable
    public Upgrade getSelection() {
        return selection;
    }

    /** Supported types with at least one installed, in {@link Upgrade} order. */
    private List<Upgrade> rows() {
        return view.supported().stream().filter(type -> view.count(type) > 0).sorted().toList();
    }

    private void select(@Nullable Upgrade type) {
        if (type != selection) {
            selection = type;
            onSelectionChanged.run();
        }
    }

    @Override
    public boolean onClick(double mouseX, double mouseY, int button) {
        int row = (int) (mouseY - getY()) / ROW_HEIGHT;
        List<Upgrade> rows = rows();
        // A click below the last row is left unhandled and keeps the selection.
        if (row >= rows.size()) {
            return false;
        }
        select(rows.get(row));
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // The last one of the selected type was uninstalled, here or by another player.
        if (selection != null && view.count(selection) == 0) {
            select(null);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int row = rows().indexOf(selection);
        if (row >= 0) {
            int top = getY() + row * ROW_HEIGHT;
            guiGraphics.fill(getX(), top, getX() + width, top + ROW_HEIGHT, 0xFF3A3A3A);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        List<Upgrade> rows = rows();
        // Only whole rows are drawn: the four upgrade types fit in the window's 50 px.
        for (int i = 0; i < rows.size() && (i + 1) * ROW_HEIGHT <= height; i++) {
            Upgrade type = rows.get(i);
            guiGraphics.drawString(font(), type.getTranslatedName(), relativeX + 2, relativeY + 2 + i * ROW_HEIGHT,
                    type == selection ? screenTextColor() : titleTextColor(), false);
        }
    }
}
