// Stand-in for JEI's IJeiIngredientInfoRecipe: an information page for some item stacks.
package mezz.jei.api.recipe.vanilla;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IJeiIngredientInfoRecipe {
    List<ItemStack> getIngredients();

    List<Component> getDescription();
}
