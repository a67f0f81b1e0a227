package com.drasarel.kollider.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A see-through {@link ConnectingBlock}: lets light through, and hides the faces between two of it, as glass does. */
public class GlassConnectingBlock extends ConnectingBlock {

    public GlassConnectingBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness: no ambient-occlusion shadow on the neighbours.
        return 1.0F;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // Any connection flags: every state of this block counts as the same glass.
        return adjacent.is(this) || super.skipRendering(state, adjacent, side);
    }
}
