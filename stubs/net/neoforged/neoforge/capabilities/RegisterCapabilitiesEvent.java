// Stand-in for NeoForge's RegisterCapabilitiesEvent: mod-bus event where capability providers are registered.
package net.neoforged.neoforge.capabilities;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** Answers for block entities of the given type. */
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(
            BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addProvider((level, pos, state, be, context) ->
                be != null && be.getType() == type ? provider.getCapability((BE) be, context) : null);
    }

    /** Answers for the given blocks, whatever block entity they have. */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        Set<Block> set = Set.of(blocks);
        capability.addProvider((level, pos, state, be, context) ->
                set.contains(state.getBlock()) ? provider.getCapability(level, pos, state, be, context) : null);
    }
}
