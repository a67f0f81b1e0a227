// Stand-in for JEI's IRecipesGui: opens the recipes screen.
package mezz.jei.api.runtime;

import java.util.List;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipesGui {
    void showTypes(List<RecipeType<?>> types);

    <T> void showRecipes(IRecipeCategory<T> category, List<T> recipes, List<IFocus<?>> focuses);
}
