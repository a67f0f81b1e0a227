// Stand-in for Mekanism Generators' mod class: registers the two plain blocks the mod builds with.
package mekanism.generators.common;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(MekanismGenerators.MODID)
public class MekanismGenerators {
    public static final String MODID = "mekanismgenerators";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    /**
     * These two are plain blocks with no block entity in this stub, whereas in Mekanism Generators
     * they are parts of multiblock structures.
     */
    public static final DeferredBlock<Block> REACTOR_GLASS =
            BLOCKS.registerBlock("reactor_glass", Block::new, BlockBehaviour.Properties.of().strength(3.5f, 9f).noOcclusion());
    public static final DeferredBlock<Block> ELECTROMAGNETIC_COIL =
            BLOCKS.registerBlock("electromagnetic_coil", Block::new, BlockBehaviour.Properties.of().strength(3.5f, 9f));

    static {
        ITEMS.registerSimpleBlockItem(REACTOR_GLASS);
        ITEMS.registerSimpleBlockItem(ELECTROMAGNETIC_COIL);
    }

    public MekanismGenerators(IEventBus modBus, ModContainer container) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }
}
