// Stand-in for JEI's IRecipeManager: the registered recipes and categories.
package mezz.jei.api.recipe;

import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type);

    <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> type);
}
