// Stand-in for Minecraft's DirectionProperty: an enum property over directions.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    private DirectionProperty(String name) {
        super(name, Arrays.asList(Direction.values()));
    }

    /** All six directions. */
    public static DirectionProperty create(String name) {
        return new DirectionProperty(name);
    }
}
