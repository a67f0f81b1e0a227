// Stand-in for JEI's IRecipeExtrasBuilder: where a category adds widgets and input listeners.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.inputs.IJeiGuiEventListener;

public interface IRecipeExtrasBuilder {
    IPlaceable addRecipeArrow();

    void addWidget(IRecipeWidget widget);

    void addGuiEventListener(IJeiGuiEventListener listener);

    /** Something placed on a recipe page (JEI's arrow). */
    interface IPlaceable {
        IPlaceable setPosition(int x, int y);
    }
}
