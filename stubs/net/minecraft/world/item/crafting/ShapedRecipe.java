// Stand-in for Minecraft's ShapedRecipe: a crafting pattern of ingredients and its result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements Recipe<RecipeInput> {
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /** Matches an input of exactly the pattern's cells, row by row. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        // The input must have exactly the pattern's cells in order; Minecraft also tries the
        // pattern mirrored and at offsets within a larger grid.
        if (input.size() != ingredients.size()) return false;
        for (int i = 0; i < ingredients.size(); i++) {
            ItemStack s = input.getItem(i);
            if (ingredients.get(i) == Ingredient.EMPTY ? !s.isEmpty() : !ingredients.get(i).test(s)) return false;
        }
        return true;
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int w, int h) {
        return w >= width && h >= height;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    /** Reads vanilla's {"pattern": [...], "key": {c: ingredient}, "result": {"id", "count"}}. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final MapCodec<ShapedRecipe> CODEC = Serializer::decode;

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            // Minecraft syncs shaped recipes to clients with this codec; this stub throws.
            throw new UnsupportedOperationException("shaped recipes are not sent over the network");
        }

        private static DataResult<ShapedRecipe> decode(JsonObject obj) {
            if (!obj.has("pattern") || !obj.has("key") || !obj.has("result")) {
                return DataResult.error(() -> "Shaped recipe needs pattern, key and result: " + obj);
            }
            List<String> rows = new ArrayList<>();
            for (JsonElement e : obj.getAsJsonArray("pattern")) rows.add(e.getAsString());
            JsonObject key = obj.getAsJsonObject("key");
            // An empty pattern throws here instead of giving an error; Minecraft also rejects
            // patterns over 3×3 and key symbols the pattern never uses, which this accepts.
            int width = rows.getFirst().length();
            List<Ingredient> cells = new ArrayList<>();
            for (String row : rows) {
                if (row.length() != width) return DataResult.error(() -> "Pattern rows differ in width: " + rows);
                for (char c : row.toCharArray()) {
                    if (c == ' ') {
                        cells.add(Ingredient.EMPTY);
                        continue;
                    }
                    if (!key.has(String.valueOf(c))) return DataResult.error(() -> "Pattern symbol '" + c + "' has no key");
                    DataResult<Ingredient> ing = Ingredient.CODEC.decode(key.get(String.valueOf(c)));
                    if (ing.error().isPresent()) return DataResult.error(() -> ing.error().get());
                    cells.add(ing.getOrThrow());
                }
            }
            JsonObject res = obj.getAsJsonObject("result");
            DataResult<ItemStack> item = ItemStack.SINGLE_ITEM_CODEC.decode(res);
            if (item.error().isPresent()) return DataResult.error(() -> "result: " + item.error().get());
            ItemStack result = item.getOrThrow().copyWithCount(res.has("count") ? res.get("count").getAsInt() : 1);
            return DataResult.success(new ShapedRecipe(width, rows.size(), cells, result));
        }
    }
}
