// Stand-in for JEI's IGuiContainerHandler: tells JEI about a container screen's extra areas.
package mezz.jei.api.gui.handlers;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends Screen> {
    default List<Rect2i> getGuiExtraAreas(T screen) {
        return List.of();
    }
}
