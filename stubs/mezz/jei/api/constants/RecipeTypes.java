// Stand-in for JEI's RecipeTypes: the recipe types of JEI's own categories.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiIngredientInfoRecipe;

public final class RecipeTypes {
    public static final RecipeType<IJeiIngredientInfoRecipe> INFORMATION =
            RecipeType.create("jei", "information", IJeiIngredientInfoRecipe.class);

    private RecipeTypes() {}
}
