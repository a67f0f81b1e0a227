// Stand-in for Minecraft's BlockState: a block with values for its properties; one shared instance per combination.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.List;
import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends BlockBehaviour.BlockStateBase {
    private final Block owner;
    private final StateDefinition<Block, BlockState> definition;
    private final List<Comparable<?>> values;

    public BlockState(Block owner, StateDefinition<Block, BlockState> definition, List<Comparable<?>> values) {
        this.owner = owner;
        this.definition = definition;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, owner);
    }

    /** Whether the block drops only when mined with its correct tool. */
    public boolean requiresCorrectToolForDrops() {
        return owner.properties.requiresCorrectToolForDrops;
    }

    @Override
    public boolean isAir() {
        return owner instanceof AirBlock;
    }

    public Collection<Property<?>> getProperties() {
        return definition.getProperties();
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return (T) values.get(index(property));
    }

    /** The shared state that differs from this one only in the given property. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Value " + value + " is not allowed for " + property + " of " + owner);
        int i = index(property);
        if (values.get(i).equals(value)) return this;
        List<Comparable<?>> next = new ArrayList<>(values);
        next.set(i, value);
        return definition.get(next);
    }

    private int index(Property<?> property) {
        int i = definition.getProperties().indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return i;
    }

    /** Host: whether the block makes a block entity. */
    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    /** Host: the block's shape at pos. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.getShape(this, level, pos, CollisionContext.empty());
    }

    /** Host: an empty-handed right click on this block. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** Host: this state at pos is being replaced by newState. */
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) {
        owner.onRemove(this, level, pos, newState, moved);
    }

    /** Host: the neighbour toward dir became neighbor; returns this state as it should now be. */
    public BlockState updateShape(Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, dir, neighbor, level, pos, neighborPos);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(owner.toString());
        List<Property<?>> props = definition.getProperties();
        for (int i = 0; i < props.size(); i++) {
            s.append(i == 0 ? "[" : ",").append(props.get(i).getName()).append('=')
                    .append(((Property) props.get(i)).getName((Comparable) values.get(i)));
        }
        return props.isEmpty() ? s.toString() : s.append(']').toString();
    }
}
