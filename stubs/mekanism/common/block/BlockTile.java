// Stand-in for Mekanism's tile blocks: a block with a block entity that ticks on the server.
package mekanism.common.block;

import java.util.function.BiFunction;

import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockTile extends Block implements EntityBlock {
    private final BiFunction<BlockPos, BlockState, ? extends TileEntityMekanism> factory;

    public BlockTile(BiFunction<BlockPos, BlockState, ? extends TileEntityMekanism> factory, BlockBehaviour.Properties props) {
        super(props);
        this.factory = factory;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // In this stub, blocks tick only on the server and get no ticker on the client. Mekanism's
        // tile blocks also tick their block entities on the client.
        return level.isClientSide ? null : (l, p, s, be) -> ((TileEntityMekanism) be).onUpdateServer();
    }
}
