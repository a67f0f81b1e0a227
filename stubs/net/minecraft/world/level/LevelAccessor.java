// Stand-in for Minecraft's LevelAccessor: a block view that block updates receive.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
