// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(stone(MapColor.STONE)));
    public static final Block GRASS_BLOCK = register("grass_block",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.GRASS).strength(0.6f)));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(stone(MapColor.STONE)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(stone(MapColor.STONE).strength(2f, 6f)));
    public static final Block CHEST = register("chest", new ChestBlock(wood()));
    /**
     * Minecraft's barrel is its own block kind with its own block entity type; here it is a chest
     * block carrying the chest type.
     */
    public static final Block BARREL = register("barrel", new ChestBlock(wood()));

    private Blocks() {}

    private static BlockBehaviour.Properties stone(MapColor color) {
        return BlockBehaviour.Properties.of().mapColor(color).strength(1.5f, 6f).requiresCorrectToolForDrops();
    }

    private static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD);
    }

    private static Block register(String path, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(path), block);
    }
}
