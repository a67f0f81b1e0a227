// Stand-in for JEI's IJeiRuntime: what JEI hands to plugins once it runs.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();

    IJeiHelpers getJeiHelpers();

    IRecipeManager getRecipeManager();
}
