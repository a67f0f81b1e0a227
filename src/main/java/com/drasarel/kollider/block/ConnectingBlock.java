/*
 * Gives a block six boolean state properties, one per direction, taken from vanilla's pipe
 * property map. It starts with every side unconnected, and side() looks up the property for a
 * direction.
 */
package com.drasarel.kollider.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A block with one boolean connection property per side, pipe style. */
public class ConnectingBlock extends Block {

    public ConnectingBlock(BlockBehaviour.Properties props) {
        super(props);
        // The super constructor has already called createBlockStateDefinition, so all six
        // properties exist here. setValue on an unregistered property would throw.
        BlockState state = stateDefinition.any();
        for (BooleanProperty p : PipeBlock.PROPERTY_BY_DIRECTION.values()) {
            state = state.setValue(p, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers every property from the direction map. The default state and side() rely on
        // all six being present.
        builder.add(PipeBlock.PROPERTY_BY_DIRECTION.values().toArray(new BooleanProperty[0]));
    }

    public static BooleanProperty side(Direction d) {
        return PipeBlock.PROPERTY_BY_DIRECTION.get(d);
    }
}
