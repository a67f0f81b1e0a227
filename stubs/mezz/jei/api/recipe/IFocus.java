// Stand-in for JEI's IFocus: an ingredient in a role that a recipe lookup is limited to.
package mezz.jei.api.recipe;

public interface IFocus<V> {
    RecipeIngredientRole getRole();

    V getValue();
}
