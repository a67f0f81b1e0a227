// Stand-in for Minecraft's Ingredient: accepts stacks of listed items or of an item tag.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);

    /** Reads {"item": id}, {"tag": id} or a list of those; unknown items are errors. */
    public static final Codec<Ingredient> CODEC = Ingredient::decode;

    private final List<Item> items;
    @Nullable
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    @Override
    public boolean test(ItemStack stack) {
        // EMPTY matches no stack here, where Minecraft's empty ingredient matches an empty stack;
        // ShapedRecipe checks EMPTY itself.
        return items.contains(stack.getItem()) || tag != null && stack.is(tag);
    }

    private static DataResult<Ingredient> decode(JsonElement json) {
        if (json.isJsonArray()) {
            List<Item> items = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<Ingredient> r = decode(e);
                if (r.error().isPresent()) return r;
                // Only item entries survive, so a tag inside an array is dropped, while Minecraft
                // keeps tags in mixed lists.
                items.addAll(r.getOrThrow().items);
            }
            return DataResult.success(new Ingredient(items, null));
        }
        if (!json.isJsonObject()) return DataResult.error(() -> "Not an ingredient: " + json);
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("tag")) {
            return DataResult.success(new Ingredient(List.of(),
                    TagKey.create(Registries.ITEM, ResourceLocation.parse(obj.get("tag").getAsString()))));
        }
        ResourceLocation id = obj.has("item") ? ResourceLocation.tryParse(obj.get("item").getAsString()) : null;
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item in " + obj);
        return DataResult.success(new Ingredient(List.of(BuiltInRegistries.ITEM.get(id)), null));
    }
}
