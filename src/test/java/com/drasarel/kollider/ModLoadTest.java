/*
 * Loads the mod once as a dedicated server and checks its registrations and one recipe codec.
 * Every block in the mod's namespace must have a block item that points back to it, and the
 * creative tab must show exactly the mod's items. An atomic_mass recipe is parsed only while its
 * particle count and minimum speed are in range.
 */
package com.drasarel.kollider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadTest {

    @BeforeAll
    static void load() {
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    @Test
    void everyBlockHasItsItemAndTheTabListsEveryItem() {
        List<Block> blocks = BuiltInRegistries.BLOCK.stream()
                .filter(b -> BuiltInRegistries.BLOCK.getKey(b).getNamespace().equals(Kollider.MODID)).toList();
        // Twenty blocks; adding or removing a block must update this count.
        assertEquals(20, blocks.size());
        for (Block block : blocks) {
            assertTrue(block.asItem() instanceof BlockItem item && item.getBlock() == block, "no item for " + block);
        }
        List<Item> tab = KRegistry.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        List<Item> items = BuiltInRegistries.ITEM.stream()
                .filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(Kollider.MODID)).toList();
        assertEquals(25, items.size());
        // Equal sizes plus containsAll mean the tab holds each mod item once and nothing else,
        // since the registry lists each item once.
        assertEquals(items.size(), tab.size());
        assertTrue(tab.containsAll(items));
    }

    @Test
    void atomicMassRecipeOutOfRangeIsRejected() {
        // Only particles and min_speed vary; 256 and 70 are the valid case that the other two
        // calls depart from.
        String recipe = "{\"type\":\"kollider:atomic_mass\",\"item\":{\"id\":\"minecraft:diamond\"},"
                + "\"particles\":%d,\"min_speed\":%d,\"energy\":4096}";
        assertEquals(256, ((com.drasarel.kollider.recipe.AtomicMassRecipe) ModLoader.parseRecipe(
                JsonParser.parseString(recipe.formatted(256, 70)).getAsJsonObject())).particles());
        // Each rejection must name the field at fault in its message.
        var zero = assertThrows(IllegalArgumentException.class, () -> ModLoader.parseRecipe(
                JsonParser.parseString(recipe.formatted(0, 70)).getAsJsonObject()));
        assertTrue(zero.getMessage().contains("particles"), zero.getMessage());
        var negative = assertThrows(IllegalArgumentException.class, () -> ModLoader.parseRecipe(
                JsonParser.parseString(recipe.formatted(256, -1)).getAsJsonObject()));
        assertTrue(negative.getMessage().contains("min_speed"), negative.getMessage());
    }
}
