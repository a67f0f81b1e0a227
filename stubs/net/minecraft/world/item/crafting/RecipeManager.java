// Stand-in for Minecraft's RecipeManager: the loaded recipes by id, looked up by type.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /** Host: adds a recipe, replacing one with the same id. */
    public void add(RecipeHolder<?> recipe) {
        byId.put(recipe.id(), recipe);
    }

    /** Host: replaces every recipe with the given ones. */
    public void replace(Collection<RecipeHolder<?>> recipes) {
        byId.clear();
        recipes.forEach(this::add);
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byId.values().stream()
                .filter(h -> h.value().getType() == type)
                .map(h -> (RecipeHolder<T>) h)
                .toList();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }
}
