// Stand-in for Mekanism's MultiTypeCapability: one handler type's capability (block side only here).
package mekanism.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public class MultiTypeCapability<HANDLER> {
    private final BlockCapability<HANDLER, @Nullable Direction> block;

    public MultiTypeCapability(ResourceLocation name, Class<HANDLER> handlerClass) {
        // Only a block capability is created in this stub. Mekanism's MultiTypeCapability also
        // holds item and entity capabilities for the same handler type.
        this.block = BlockCapability.createSided(name, handlerClass);
    }

    public BlockCapability<HANDLER, @Nullable Direction> block() {
        return block;
    }
}
