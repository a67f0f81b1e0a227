/*
 * Registers every block, item, block entity type, menu, recipe type and serializer, creative tab
 * and sound event of the mod, each on one of eight deferred registers keyed by the mod id, and
 * declares four tag keys. Static initializers run top to bottom, so each public field puts its
 * entry on its register when the class loads. The static block then adds a block item for every
 * block, and register(bus) hands all eight registers to the mod event bus. The returned suppliers
 * resolve only after the registry events fire, which is why the block entity factories call get()
 * on blocks inside their lambdas.
 */
package com.drasarel.kollider;

import com.drasarel.kollider.block.ConnectingBlock;
import com.drasarel.kollider.block.GlassConnectingBlock;
import com.drasarel.kollider.block.PartBlock;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.PortBlockEntity;
import com.drasarel.kollider.conduit.ConduitBlock;
import com.drasarel.kollider.conduit.ConduitBlockEntity;
import com.drasarel.kollider.conduit.ConduitKind;
import com.drasarel.kollider.menu.ColliderMenu;
import com.drasarel.kollider.menu.CondenserMenu;
import com.drasarel.kollider.multiblock.Part;
import com.drasarel.kollider.recipe.AtomicMassRecipe;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All registrations for the mod. */
public final class KRegistry {

    /**
     * One register per registry kind; each must also appear in register(bus), or its entries are
     * never added to the game.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Kollider.MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Kollider.MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Kollider.MODID);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, Kollider.MODID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, Kollider.MODID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, Kollider.MODID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Kollider.MODID);
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, Kollider.MODID);

    // Machine sound events
    public static final Supplier<SoundEvent> COLLIDER_HUM = sound("collider_hum");
    public static final Supplier<SoundEvent> CONDENSER_HUM = sound("condenser_hum");
    public static final Supplier<SoundEvent> CONDENSER_ALARM = sound("condenser_alarm");

    // --- Blocks ---
    public static final DeferredBlock<Block> COLLIDER_HULL = casing("collider_hull", MapColor.COLOR_GRAY);
    /**
     * Same strength as the metal casings (3.5 hardness, 9 blast resistance) but with glass sound.
     * noOcclusion lets the faces of neighbouring blocks render through it. The four predicates
     * return false, so mobs never spawn on it, it doesn't conduct redstone, it doesn't suffocate
     * entities inside it and it doesn't block vision.
     */
    public static final DeferredBlock<Block> COLLIDER_GLASS_BLOCK = BLOCKS.registerBlock(
            "collider_glass", GlassConnectingBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE)
                    .strength(3.5f, 9f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.GLASS)
                    .noOcclusion()
                    .isValidSpawn((st, l, p, e) -> false)
                    .isRedstoneConductor((st, l, p) -> false)
                    .isSuffocating((st, l, p) -> false)
                    .isViewBlocking((st, l, p) -> false));
    /**
     * Each part block is a PartBlock holding the Part value that names its role in the multiblock;
     * input, output and interface share the collider's grey map colour.
     */
    public static final DeferredBlock<PartBlock> COLLIDER_INPUT = part("collider_input", Part.COLLIDER_INPUT, MapColor.COLOR_GRAY);
    public static final DeferredBlock<PartBlock> COLLIDER_OUTPUT = part("collider_output", Part.COLLIDER_OUTPUT, MapColor.COLOR_GRAY);
    public static final DeferredBlock<PartBlock> COLLIDER_INTERFACE =
            part("collider_interface", Part.COLLIDER_INTERFACE, MapColor.COLOR_GRAY);

    public static final DeferredBlock<Block> PROMETHIUM_HULL = casing("promethium_hull", MapColor.COLOR_GREEN);

    // Circuit coils
    public static final DeferredBlock<Block> BASIC_CIRCUIT_COIL = casing("basic_circuit_coil", MapColor.COLOR_LIGHT_GREEN);
    public static final DeferredBlock<Block> ADVANCED_CIRCUIT_COIL = casing("advanced_circuit_coil", MapColor.COLOR_RED);
    public static final DeferredBlock<Block> ELITE_CIRCUIT_COIL = casing("elite_circuit_coil", MapColor.COLOR_LIGHT_BLUE);
    public static final DeferredBlock<Block> ULTIMATE_CIRCUIT_COIL = casing("ultimate_circuit_coil", MapColor.COLOR_MAGENTA);
    public static final DeferredBlock<Block> TECHNETIUM_COIL = casing("technetium_coil", MapColor.COLOR_CYAN);
    public static final DeferredBlock<Block> AMERICIUM_COIL = casing("americium_coil", MapColor.COLOR_PINK);
    public static final DeferredBlock<Block> OGANESSON_COIL = casing("oganesson_coil", MapColor.COLOR_PURPLE);

    /**
     * The condenser parts mirror the collider parts but use green, matching the promethium hull.
     */
    public static final DeferredBlock<PartBlock> CONDENSER_INPUT = part("condenser_input", Part.CONDENSER_INPUT, MapColor.COLOR_GREEN);
    public static final DeferredBlock<PartBlock> CONDENSER_OUTPUT = part("condenser_output", Part.CONDENSER_OUTPUT, MapColor.COLOR_GREEN);
    public static final DeferredBlock<PartBlock> CONDENSER_INTERFACE =
            part("condenser_interface", Part.CONDENSER_INTERFACE, MapColor.COLOR_GREEN);

    /**
     * The registry name comes from the kind's id field, so the four conduits differ only in kind
     * and name.
     */
    public static final DeferredBlock<ConduitBlock> CREATIVE_CABLE = conduit(ConduitKind.ENERGY);
    public static final DeferredBlock<ConduitBlock> CREATIVE_TUBE = conduit(ConduitKind.CHEMICAL);
    public static final DeferredBlock<ConduitBlock> CREATIVE_PIPE = conduit(ConduitKind.FLUID);
    public static final DeferredBlock<ConduitBlock> CREATIVE_TRANSPORTER = conduit(ConduitKind.ITEM);

    // --- Items ---
    public static final DeferredItem<Item> PROMETHIUM_INGOT = ITEMS.registerSimpleItem("promethium_ingot");
    public static final DeferredItem<Item> TECHNETIUM_INGOT = ITEMS.registerSimpleItem("technetium_ingot");
    public static final DeferredItem<Item> AMERICIUM_INGOT = ITEMS.registerSimpleItem("americium_ingot");
    public static final DeferredItem<Item> OGANESSON_INGOT = ITEMS.registerSimpleItem("oganesson_ingot");
    public static final DeferredItem<Item> ATOMIC_PARTICLE = ITEMS.registerSimpleItem("atomic_particle");

    // --- Block entities ---
    public static final Supplier<BlockEntityType<ColliderInterfaceBlockEntity>> COLLIDER_INTERFACE_BE =
            BLOCK_ENTITIES.register("collider_interface", () -> BlockEntityType.Builder
                    .of(ColliderInterfaceBlockEntity::new, COLLIDER_INTERFACE.get()).build(null));
    /**
     * build(null) passes no data-fixer type, as for the other block entity types here.
     */
    public static final Supplier<BlockEntityType<CondenserInterfaceBlockEntity>> CONDENSER_INTERFACE_BE =
            BLOCK_ENTITIES.register("condenser_interface", () -> BlockEntityType.Builder
                    .of(CondenserInterfaceBlockEntity::new, CONDENSER_INTERFACE.get()).build(null));
    /**
     * A single port block entity type serves both input and output blocks of both machines.
     * Kollider attaches the item, energy, fluid and chemical capabilities to this type.
     */
    public static final Supplier<BlockEntityType<PortBlockEntity>> PORT_BE =
            BLOCK_ENTITIES.register("port", () -> BlockEntityType.Builder
                    .of(PortBlockEntity::new, COLLIDER_INPUT.get(), COLLIDER_OUTPUT.get(),
                            CONDENSER_INPUT.get(), CONDENSER_OUTPUT.get()).build(null));
    /**
     * One conduit type covers all four conduit blocks; Kollider picks the channel per capability
     * with ConduitKind.
     */
    public static final Supplier<BlockEntityType<ConduitBlockEntity>> CONDUIT_BE =
            BLOCK_ENTITIES.register("creative_conduit", () -> BlockEntityType.Builder
                    .of(ConduitBlockEntity::new,
                            CREATIVE_CABLE.get(), CREATIVE_TUBE.get(),
                            CREATIVE_PIPE.get(), CREATIVE_TRANSPORTER.get()).build(null));

    /**
     * The client-side factory reads a block position from the open-menu buffer. The server must
     * write exactly that position when opening the menu, or the read goes wrong.
     */
    public static final Supplier<MenuType<ColliderMenu>> COLLIDER_MENU =
            MENUS.register("collider", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new ColliderMenu(id, inv, buf.readBlockPos())));
    public static final Supplier<MenuType<CondenserMenu>> CONDENSER_MENU =
            MENUS.register("condenser", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new CondenserMenu(id, inv, buf.readBlockPos())));

    // --- Recipes ---
    public static final DeferredHolder<RecipeType<?>, RecipeType<AtomicMassRecipe>> ATOMIC_MASS_TYPE =
            RECIPE_TYPES.register("atomic_mass", () -> RecipeType.simple(Kollider.rl("atomic_mass")));
    /**
     * The serializer is registered under the same path as the recipe type.
     */
    public static final Supplier<RecipeSerializer<AtomicMassRecipe>> ATOMIC_MASS_SERIALIZER =
            RECIPE_SERIALIZERS.register("atomic_mass", AtomicMassRecipe.Serializer::new);

    // --- Tags ---
    public static final TagKey<Block> COLLIDER_GLASS =
            TagKey.create(Registries.BLOCK, Kollider.rl("collider_glass"));
    /**
     * Tag keys only name the tags; which blocks or items belong to them is set by data.
     */
    public static final TagKey<Block> COLLIDER_COIL =
            TagKey.create(Registries.BLOCK, Kollider.rl("collider_coil"));
    public static final TagKey<Item> SPEED_UPGRADES =
            TagKey.create(Registries.ITEM, Kollider.rl("speed_upgrades"));
    public static final TagKey<Item> ENERGY_UPGRADES =
            TagKey.create(Registries.ITEM, Kollider.rl("energy_upgrades"));

    // --- Creative tab ---
    public static final Supplier<CreativeModeTab> TAB = TABS.register("kollider", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.kollider"))
                    .icon(() -> new ItemStack(ATOMIC_PARTICLE.get()))
                    .displayItems((params, output) ->
                            ITEMS.getEntries().forEach(item -> output.accept(item.get())))
                    .build());

    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private KRegistry() {}

    /**
     * The event id is the given name in the mod namespace, so sound("collider_hum") registers
     * kollider:collider_hum. Variable range means the hearing distance follows the volume played.
     */
    private static Supplier<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(Kollider.rl(name)));
    }

    /**
     * Plain connecting casing used for the hulls and all seven coils; only the map colour differs
     * between them.
     */
    private static DeferredBlock<Block> casing(String name, MapColor color) {
        return BLOCKS.registerBlock(name, ConnectingBlock::new, props(color));
    }

    /**
     * Unlike the casings, conduits break quickly (0.5) and drop without the correct tool, since
     * requiresCorrectToolForDrops is not set. noOcclusion lets neighbouring faces render around
     * their partial shape.
     */
    private static DeferredBlock<ConduitBlock> conduit(ConduitKind kind) {
        return BLOCKS.registerBlock(kind.id,
                p -> new ConduitBlock(kind, p),
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_MAGENTA)
                        .strength(0.5f)
                        .sound(SoundType.METAL)
                        .noOcclusion());
    }

    /**
     * The Part value is captured in the factory lambda, so every block of this name is built with
     * that role.
     */
    private static DeferredBlock<PartBlock> part(String name, Part part, MapColor color) {
        return BLOCKS.registerBlock(name, p -> new PartBlock(part, p), props(color));
    }

    /**
     * Shared by casings and part blocks: 3.5 hardness, 9 blast resistance, metal sound, and drops
     * only with the correct tool.
     */
    private static BlockBehaviour.Properties props(MapColor color) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(3.5f, 9f)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL);
    }

    static {
        // Every block gets a plain block item
        for (DeferredBlock<?> block : List.of(COLLIDER_HULL, COLLIDER_GLASS_BLOCK, COLLIDER_INPUT,
                COLLIDER_OUTPUT, COLLIDER_INTERFACE, CREATIVE_CABLE, CREATIVE_TUBE, CREATIVE_PIPE,
                CREATIVE_TRANSPORTER, PROMETHIUM_HULL, BASIC_CIRCUIT_COIL, ADVANCED_CIRCUIT_COIL,
                ELITE_CIRCUIT_COIL, ULTIMATE_CIRCUIT_COIL, TECHNETIUM_COIL, AMERICIUM_COIL,
                OGANESSON_COIL, CONDENSER_INPUT, CONDENSER_OUTPUT, CONDENSER_INTERFACE)) {
            // These block items are added after the five simple items, and the tab's displayItems
            // lambda reads ITEMS.getEntries() only when the tab is shown. So the tab lists the
            // ingots and the particle first, then the block items in the order of this list. A new
            // block that is missing from the list gets no item and no tab entry.
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /**
     * Kollider's constructor calls this once with the mod bus, before that bus fires the registry
     * events.
     */
    static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
        TABS.register(bus);
        SOUNDS.register(bus);
    }
}
