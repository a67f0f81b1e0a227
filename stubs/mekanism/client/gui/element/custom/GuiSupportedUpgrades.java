// Stand-in for Mekanism's GuiSupportedUpgrades: a strip of every upgrade kind, naming the hovered one.
package mekanism.client.gui.element.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mekanism.api.Upgrade;
import mekanism.api.text.EnumColor;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.common.MekanismLang;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws no upgrade icons here, only hover tooltips, while Mekanism renders each upgrade's icon in
 * the strip.
 */
public class GuiSupportedUpgrades extends GuiElement {
    private static final int ELEMENT_SIZE = 12;
    private static final int ELEMENTS_PER_ROW = 10;

    private final Set<Upgrade> supported;

    public GuiSupportedUpgrades(IGuiWrapper gui, int x, int y, Set<Upgrade> supported) {
        super(gui, x, y, ELEMENTS_PER_ROW * ELEMENT_SIZE + 2, calculateNeededRows(gui) * ELEMENT_SIZE + 2);
        this.supported = supported;
    }

    public static int calculateNeededRows(IGuiWrapper gui) {
        return (Upgrade.values().length + ELEMENTS_PER_ROW - 1) / ELEMENTS_PER_ROW;
    }

    @Override
    public void renderToolTip(GuiGraphics g, int mouseX, int mouseY) {
        int column = (mouseX - getX() - 1) / ELEMENT_SIZE;
        int index = (mouseY - getY() - 1) / ELEMENT_SIZE * ELEMENTS_PER_ROW + column;
        if (column < 0 || column >= ELEMENTS_PER_ROW || index < 0 || index >= Upgrade.values().length) return;
        Upgrade upgrade = Upgrade.values()[index];
        List<Component> lines = new ArrayList<>(List.of(upgrade.getTranslatedName()));
        if (!supported.contains(upgrade)) lines.add(MekanismLang.UPGRADE_NOT_SUPPORTED.translateColored(EnumColor.RED, upgrade));
        displayTooltips(g, mouseX, mouseY, lines);
    }
}
