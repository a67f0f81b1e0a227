// Stand-in for Minecraft's Items: the vanilla items the mod names, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = registerVanilla("air");
    public static final Item REDSTONE = registerVanilla("redstone");
    public static final Item DIAMOND = registerVanilla("diamond");
    public static final Item COBBLESTONE = registerVanilla("cobblestone");
    public static final Item IRON_INGOT = registerVanilla("iron_ingot");
    public static final Item GOLD_INGOT = registerVanilla("gold_ingot");
    /** The pickaxe: with it, blocks in minecraft:mineable/pickaxe drop their loot. */
    public static final Item IRON_PICKAXE = registerVanilla("iron_pickaxe");


    /** The other vanilla items that recipes name. */
    static {
        for (String path : (
            "amethyst_block amethyst_shard ancient_debris andesite anvil apple blackstone "
            + "blaze_powder blaze_rod bone bone_meal book bread bucket cactus carrot charcoal chest "
            + "chorus_fruit clay_ball clock coal coal_block cobblestone comparator compass conduit "
            + "cooked_beef copper_block copper_ingot crying_obsidian deepslate diamond "
            + "diamond_block diamond_pickaxe diorite dirt dragon_breath echo_shard egg elytra "
            + "emerald emerald_block enchanted_golden_apple enchanting_table end_crystal end_stone "
            + "ender_chest ender_eye ender_pearl feather flint furnace ghast_tear glass glowstone "
            + "glowstone_dust gold_block gold_ingot gold_nugget golden_apple granite grass_block "
            + "gravel gunpowder heart_of_the_sea hopper ice iron_block iron_ingot iron_nugget "
            + "iron_pickaxe lapis_block lapis_lazuli leather lodestone magma_cream nautilus_shell "
            + "nether_star nether_wart netherite_ingot netherite_scrap netherrack oak_log "
            + "oak_planks oak_sapling obsidian packed_ice paper phantom_membrane piston potato "
            + "prismarine_shard quartz quartz_block raw_copper raw_gold raw_iron recovery_compass "
            + "redstone redstone_block redstone_torch repeater respawn_anchor rotten_flesh sand "
            + "sandstone shears shulker_shell slime_ball slime_block snow_block soul_sand spyglass "
            + "stick stone string sugar_cane tnt torch totem_of_undying trident wheat white_wool").split(" ")) {
            registerVanilla(path);
        }
    }

    private Items() {}

    /** Host: the plain vanilla item minecraft:path, registered on first request. */
    public static Item registerVanilla(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        if (BuiltInRegistries.ITEM.containsKey(id)) return BuiltInRegistries.ITEM.get(id);
        // Every item comes out as a plain Item stacking to 64, so items Minecraft builds with
        // other classes or limits, such as iron_pickaxe, shears, bucket or ender_pearl, stack to
        // 64 here.
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }
}
