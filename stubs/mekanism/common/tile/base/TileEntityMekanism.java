// Stand-in for Mekanism's TileEntityMekanism: the base of the host's Mekanism block entities.
package mekanism.common.tile.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityMekanism extends BlockEntity {
    protected TileEntityMekanism(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Runs every server tick. */
    public void onUpdateServer() {
    }
}
