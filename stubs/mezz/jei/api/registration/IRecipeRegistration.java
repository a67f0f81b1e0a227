// Stand-in for JEI's IRecipeRegistration: where plugins add recipes and information pages.
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> type, List<T> recipes);

    void addItemStackInfo(ItemStack stack, Component... description);

    void addItemStackInfo(List<ItemStack> stacks, Component... description);
}
