package com.drasarel.kollider.conduit;

import com.drasarel.kollider.KRegistry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * One block for every conduit kind — what connects is decided by the kind plus
 * whatever capability sits on the neighboring face.
 *
 * <p>There are no facings. Every connection is described per absolute face by
 * six {@link ConduitMode} properties, and the arm shapes are precomputed boxes.
 */
public class ConduitBlock extends Block implements EntityBlock {

    /**
     * One property per absolute face, named after the direction. The map is static and shared, so
     * every conduit kind has the same six properties.
     */
    public static final Map<Direction, EnumProperty<ConduitMode>> SIDES = new EnumMap<>(Direction.class);
    static {
        for (Direction d : Direction.values()) {
            SIDES.put(d, EnumProperty.create(d.getSerializedName(), ConduitMode.class));
        }
    }

    private final ConduitKind kind;
    private final int lo, hi; // core box, in pixels
    private final Map<Direction, VoxelShape> arms = new EnumMap<>(Direction.class);
    private final VoxelShape core;

    public ConduitBlock(ConduitKind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        // Item and fluid conduits get a larger core than the other kinds.
        boolean large = kind == ConduitKind.FLUID || kind == ConduitKind.ITEM;
        // With lo=4 the core spans pixels 4 to 12; with lo=5 it spans 5 to 11. hi = 16 - lo keeps
        // the core centred.
        this.lo = large ? 4 : 5;
        this.hi = 16 - lo;

        this.core = Block.box(lo, lo, lo, hi, hi, hi);
        // Arm shapes are built once per block, so getShape only has to union them.
        for (Direction d : Direction.values()) {
            arms.put(d, Shapes.create(armBox(d)));
        }

        BlockState s = stateDefinition.any();
        for (EnumProperty<ConduitMode> p : SIDES.values()) s = s.setValue(p, ConduitMode.NONE);
        registerDefaultState(s);
    }

    public ConduitKind kind() {
        return kind;
    }

    /** The box an arm occupies on face {@code d}, in block-local coordinates. */
    public AABB armBox(Direction d) {
        // An arm runs from the block face to the core surface. With lo=4, the NORTH arm covers z
        // from 0 to 0.25 and x and y from 0.25 to 0.75.
        double a = lo / 16.0;
        double b = hi / 16.0;
        return switch (d) {
            case NORTH -> new AABB(a, a, 0, b, b, a);
            case SOUTH -> new AABB(a, a, b, b, b, 1);
            case WEST -> new AABB(0, a, a, a, b, b);
            case EAST -> new AABB(b, a, a, 1, b, b);
            case DOWN -> new AABB(a, 0, a, b, a, b);
            case UP -> new AABB(a, b, a, b, 1, b);
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        SIDES.values().forEach(builder::add);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        VoxelShape shape = core;
        for (Direction d : Direction.values()) {
            if (state.getValue(SIDES.get(d)) != ConduitMode.NONE) shape = Shapes.or(shape, arms.get(d));
        }
        return shape;
    }

    // -------- connection logic --------

    static ConduitMode configured(BlockGetter level, BlockPos pos, Direction d) {
        // With no conduit block entity, for example during placement before it exists, every side
        // counts as NORMAL.
        return level.getBlockEntity(pos) instanceof ConduitBlockEntity be ? be.configured(d) : ConduitMode.NORMAL;
    }

    /**
     * What this conduit shows on {@code d}: NONE if that side is configured off;
     * NORMAL toward a conduit of the same kind that isn't off on its facing side;
     * otherwise the configured mode if the neighbor exposes this kind's capability.
     */
    public ConduitMode connection(LevelAccessor level, BlockPos pos, Direction d) {
        ConduitMode mine = configured(level, pos, d);
        if (mine == ConduitMode.NONE) return ConduitMode.NONE;
        BlockPos n = pos.relative(d);
        BlockState other = level.getBlockState(n);
        if (other.getBlock() instanceof ConduitBlock c) {
            // Two conduits of the same kind always join as NORMAL, ignoring this side's own mode.
            // The link drops only if either side is set to NONE.
            return (c.kind == kind && configured(level, n, d.getOpposite()) != ConduitMode.NONE)
                    ? ConduitMode.NORMAL
                    : ConduitMode.NONE;
        }
        // The capability can only be queried on a full Level. On any other LevelAccessor a
        // non-conduit neighbour never connects.
        return level instanceof Level l
                && l.getCapability(kind.capability(), n, d.getOpposite()) != null
                ? mine
                : ConduitMode.NONE;
    }

    /** Sets every side's {@link #SIDES} property to its current connection. */
    public BlockState withConnections(LevelAccessor level, BlockPos pos, BlockState state) {
        for (Direction d : Direction.values()) {
            state = state.setValue(SIDES.get(d), connection(level, pos, d));
        }
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return withConnections(ctx.getLevel(), ctx.getClickedPos(), defaultBlockState());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the face toward the changed neighbour is recomputed; the other five keep their
        // stored modes.
        return state.setValue(SIDES.get(dir), connection(level, pos, dir));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.kollider.conduit").withStyle(ChatFormatting.GRAY));
    }

    // -------- BlockEntity --------

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ConduitBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != KRegistry.CONDUIT_BE.get()) return null;
        // The cast holds because the type check above lets only the conduit block entity type
        // through, and only on the server.
        return (l, p, s, be) -> ((ConduitBlockEntity) be).serverTick();
    }
}
