// Stand-in for JEI's IRecipeWidget: a recipe element JEI draws at its position and asks for tooltips.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;

public interface IRecipeWidget {
    ScreenPosition getPosition();

    default void drawWidget(GuiGraphics graphics, double mouseX, double mouseY) {}

    default void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {}
}
