// Stand-in for Minecraft's GameTestHelper: what a game test uses, in positions relative to its origin.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.level();
    }

    /**
     * Only adds the relative position to the origin, whereas Minecraft's GameTestHelper also turns
     * it around the origin by the test structure's rotation.
     */
    public BlockPos absolutePos(BlockPos rel) {
        return info.origin().offset(rel.getX(), rel.getY(), rel.getZ());
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, 3);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return getLevel().getBlockEntity(absolutePos(pos));
    }

    /** Spawns a new entity standing at the bottom centre of the block position. */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        BlockPos abs = absolutePos(pos);
        // Mobs are left as spawned here, whereas Minecraft's spawn also marks them
        // persistence-required.
        E entity = type.create(getLevel());
        entity.setPos(abs.getX() + 0.5, abs.getY(), abs.getZ() + 0.5);
        getLevel().addFreshEntity(entity);
        return entity;
    }

    public void runAtTickTime(long tick, Runnable action) {
        info.runAt(tick, action);
    }

    public void onEachTick(Runnable action) {
        info.onEachTick(action);
    }

    /** Succeeds on the first tick the condition runs without a failed assertion. */
    public void succeedWhen(Runnable condition) {
        info.succeedWhen(condition);
    }

    public void succeed() {
        info.succeed();
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) {
            throw new GameTestAssertException("Did not expect " + block + " at " + absolutePos(pos) + " (relative " + pos + ")");
        }
    }
}
