// Stand-in for Minecraft's Recipe: matches an input and names its type and serializer.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default boolean isSpecial() {
        return false;
    }

    /**
     * An immutable list here; Minecraft's default is a mutable empty NonNullList.
     */
    default List<Ingredient> getIngredients() {
        return List.of();
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
