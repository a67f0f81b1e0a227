// Stand-in for Mekanism's mod class: registers the host's small Mekanism content (cubes, cable, tube, bin, upgrades, steam).
package mekanism.common;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.IConfigurable;
import mekanism.api.Upgrade;
import mekanism.common.block.BlockEnergyCube;
import mekanism.common.block.BlockTile;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.item.ItemUpgrade;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.tile.TileEntityBin;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.TileEntityPressurizedTube;
import mekanism.common.tile.TileEntityUniversalCable;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Mekanism.MODID)
public class Mekanism {
    public static final String MODID = "mekanism";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredBlock<BlockEnergyCube> CREATIVE_ENERGY_CUBE =
            BLOCKS.registerBlock("creative_energy_cube", p -> new BlockEnergyCube(0, p), props());
    public static final DeferredBlock<BlockEnergyCube> BASIC_ENERGY_CUBE =
            BLOCKS.registerBlock("basic_energy_cube", p -> new BlockEnergyCube(4_000_000, p), props());
    public static final DeferredBlock<BlockTile> BASIC_UNIVERSAL_CABLE =
            BLOCKS.registerBlock("basic_universal_cable", p -> new BlockTile(TileEntityUniversalCable::new, p), props());
    public static final DeferredBlock<BlockTile> BASIC_PRESSURIZED_TUBE =
            BLOCKS.registerBlock("basic_pressurized_tube", p -> new BlockTile(TileEntityPressurizedTube::new, p), props());
    public static final DeferredBlock<BlockTile> BASIC_BIN =
            BLOCKS.registerBlock("basic_bin", p -> new BlockTile(TileEntityBin::new, p), props());

    public static final Supplier<BlockEntityType<TileEntityEnergyCube>> ENERGY_CUBE = TILES.register("energy_cube",
            () -> BlockEntityType.Builder.of(TileEntityEnergyCube::new, CREATIVE_ENERGY_CUBE.get(), BASIC_ENERGY_CUBE.get()).build(null));
    public static final Supplier<BlockEntityType<TileEntityUniversalCable>> UNIVERSAL_CABLE = TILES.register("universal_cable",
            () -> BlockEntityType.Builder.of(TileEntityUniversalCable::new, BASIC_UNIVERSAL_CABLE.get()).build(null));
    public static final Supplier<BlockEntityType<TileEntityPressurizedTube>> PRESSURIZED_TUBE = TILES.register("pressurized_tube",
            () -> BlockEntityType.Builder.of(TileEntityPressurizedTube::new, BASIC_PRESSURIZED_TUBE.get()).build(null));
    public static final Supplier<BlockEntityType<TileEntityBin>> BIN = TILES.register("bin",
            () -> BlockEntityType.Builder.of(TileEntityBin::new, BASIC_BIN.get()).build(null));

    public static final DeferredItem<Item> CONFIGURATOR = ITEMS.registerSimpleItem("configurator");

    static {
        for (DeferredBlock<?> block : List.of(CREATIVE_ENERGY_CUBE, BASIC_ENERGY_CUBE, BASIC_UNIVERSAL_CABLE,
                BASIC_PRESSURIZED_TUBE, BASIC_BIN)) {
            ITEMS.registerSimpleBlockItem(block);
        }
        for (Upgrade upgrade : List.of(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING, Upgrade.FILTER)) {
            // Only four upgrade items are registered in this stub. Mekanism registers an item for
            // each kind of upgrade it has.
            ITEMS.register("upgrade_" + upgrade.getSerializedName(), () -> new ItemUpgrade(upgrade, new Item.Properties()));
        }
    }

    public Mekanism(IEventBus modBus, ModContainer container) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TILES.register(modBus);
        MekanismChemicals.CHEMICALS.register(modBus);
        modBus.addListener(Mekanism::capabilities);
        NeoForge.EVENT_BUS.addListener(Mekanism::configure);
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of().strength(3.5f, 9f);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, ENERGY_CUBE.get(),
                (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, UNIVERSAL_CABLE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), PRESSURIZED_TUBE.get(), (be, side) -> be);
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, BIN.get(), (be, side) -> be);
    }

    /** The configurator hands a right click on a block to the block's IConfigurable (sneaking: onSneakRightClick). */
    private static void configure(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getItemStack().is(CONFIGURATOR.get())) return;
        IConfigurable configurable = event.getLevel().getCapability(Capabilities.CONFIGURABLE, event.getPos(), null);
        if (configurable == null) return;
        Player player = event.getEntity();
        InteractionResult result = player.isShiftKeyDown() ? configurable.onSneakRightClick(player) : configurable.onRightClick(player);
        if (result == InteractionResult.PASS) return;
        event.setCanceled(true);
        event.setCancellationResult(result);
    }
}
