// Stand-in for Mekanism's energy cube block: a facing tile block holding a TileEntityEnergyCube.
package mekanism.common.block;

import mekanism.common.tile.TileEntityEnergyCube;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class BlockEnergyCube extends BlockTile {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    /** The cube's energy capacity; 0 for the creative cube, which never runs dry. */
    public final long capacity;

    public BlockEnergyCube(long capacity, BlockBehaviour.Properties props) {
        super(TileEntityEnergyCube::new, props);
        this.capacity = capacity;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
