/*
 * Supplies the two multiblock layouts shown in the recipe viewer. all() lets StructureBuilder
 * write each layout into a fresh map, build() strips air afterwards, and materials() turns the
 * remaining block states into one counted stack per item. The collider's info text receives the
 * configured minimum and maximum side as translation arguments.
 */
package com.drasarel.kollider.compat.jei;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.multiblock.StructureBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One multiblock's renderable layout plus its notes. The block map is built
 * through {@link StructureBuilder}, with air removed.
 */
public record MultiblockRecipe(String id, ItemStack icon,
                               Map<BlockPos, BlockState> blocks, List<Component> info) {

    /**
     * Builds new recipes, maps and stacks on every call, and reads the config values at that
     * moment, so a config change appears only after all() runs again.
     */
    public static List<MultiblockRecipe> all() {
        return List.of(
                new MultiblockRecipe("collider", new ItemStack(KRegistry.COLLIDER_INTERFACE.get()),
                        build(m -> StructureBuilder.collider(m::put, BlockPos.ZERO, 9, 9, 1, true)),
                        List.of(Component.translatable("jei.kollider.collider.info",
                                KolliderConfig.COLLIDER_MIN_SIDE.get(),
                                KolliderConfig.COLLIDER_MAX_SIDE.get()))),
                new MultiblockRecipe("condenser", new ItemStack(KRegistry.CONDENSER_INTERFACE.get()),
                        build(m -> StructureBuilder.condenser(m::put, BlockPos.ZERO)),
                        List.of(Component.translatable("jei.kollider.condenser.info"))));
    }

    private static Map<BlockPos, BlockState> build(Consumer<Map<BlockPos, BlockState>> builder) {
        Map<BlockPos, BlockState> map = new HashMap<>();
        builder.accept(map);
        // Removing through values() deletes the whole map entry, so the builder may write air
        // positions; they vanish here before rendering or counting.
        map.values().removeIf(BlockBehaviour.BlockStateBase::isAir);
        return map;
    }

    /** Block requirements sorted by description id — one stack per distinct block. */
    public List<ItemStack> materials() {
        // A linked map keeps first-insertion order, which here is the sorted order. States whose
        // blocks share one item merge into one count, so three hull states and one interface give
        // two stacks, 3 and 1.
        Map<Item, Integer> counts = new LinkedHashMap<>();
        blocks.values().stream()
                .sorted(Comparator.comparing((BlockState s) -> s.getBlock().getDescriptionId()))
                .forEach(s -> counts.merge(s.getBlock().asItem(), 1, Integer::sum));
        List<ItemStack> out = new ArrayList<>();
        counts.forEach((item, n) -> out.add(new ItemStack(item, n)));
        return out;
    }
}
