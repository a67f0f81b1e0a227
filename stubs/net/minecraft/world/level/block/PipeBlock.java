// Stand-in for Minecraft's PipeBlock: here only its per-side boolean properties.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class PipeBlock extends Block {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values()) PROPERTY_BY_DIRECTION.put(d, BooleanProperty.create(d.getSerializedName()));
    }

    /**
     * Minecraft's constructor also takes a size and builds the side shapes; this one does neither.
     */
    protected PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
