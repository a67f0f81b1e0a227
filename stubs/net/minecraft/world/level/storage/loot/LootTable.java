// Stand-in for Minecraft's LootTable: a table read from data/<namespace>/loot_table/, reduced to the item
// that each pool's first entry names; conditions and functions are not applied.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public record LootTable(List<Item> items) {
    private static final Map<ResourceLocation, LootTable> TABLES = new HashMap<>();

    /** Host: the loader hands each table file here. */
    public static void load(ResourceLocation id, JsonElement json) {
        List<Item> items = new ArrayList<>();
        for (JsonElement pool : json.getAsJsonObject().getAsJsonArray("pools")) {
            var entry = pool.getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
            items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
        }
        TABLES.put(id, new LootTable(items));
    }

    /** Host: what the block's table, blocks/<path> in its namespace, drops; nothing without one. */
    public static List<ItemStack> drops(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        LootTable table = TABLES.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
        return table == null ? List.of() : table.items.stream().map(ItemStack::new).toList();
    }
}
