/*
 * One block class serves every multiblock part; the Part passed in decides which block entity it
 * creates. On the server it ticks controllers and ports, and on use it opens the menu of the
 * controller that owns the clicked block. When the block is replaced by a different block, it
 * drops the items held by interface block entities.
 */
package com.drasarel.kollider.block;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.blockentity.PortBlockEntity;
import com.drasarel.kollider.multiblock.Part;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A multiblock part block. All parts share this class and get their role from the part.
 */
public class PartBlock extends Block implements EntityBlock {

    /**
     * Fixed at construction. It chooses the block entity type in newBlockEntity.
     */
    private final Part part;

    public PartBlock(Part part, BlockBehaviour.Properties props) {
        super(props);
        this.part = part;
    }

    public Part part() {
        return part;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The two interface parts get their own block entities. Every other part gets a
        // PortBlockEntity.
        return switch (part) {
            case COLLIDER_INTERFACE -> new ColliderInterfaceBlockEntity(pos, state);
            case CONDENSER_INTERFACE -> new CondenserInterfaceBlockEntity(pos, state);
            default -> new PortBlockEntity(pos, state);
        };
    }

    /**
     * Returns a ticker for every block entity type. Block entities that match no case below are
     * skipped on each tick.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client side only the controller ticks; server side the controller and the ports.
        return level.isClientSide
            ? (lvl, pos, st, be) -> {
            if (be instanceof ControllerBlockEntity c) {
                c.clientTick();
            }
        }
            : (lvl, pos, st, be) -> {
            if (be instanceof ControllerBlockEntity c) {
                c.serverTick();
            } else if (be instanceof PortBlockEntity port) {
                port.serverTick();
            }
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client reports success without opening anything. The menu is opened server side
        // only.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // the controller itself, or the controller a port belongs to
        ControllerBlockEntity c = switch (level.getBlockEntity(pos)) {
            case ControllerBlockEntity own -> own;
            case PortBlockEntity port -> port.controller();
            case null, default -> null;
        };
        // A port with no controller, or a block with no known block entity, ends here. The
        // interaction is still consumed so nothing else handles the click.
        if (c == null) {
            player.displayClientMessage(Component.literal("Not connected to a formed multiblock"), true);
            return InteractionResult.CONSUME;
        }
        // Passes the controller's position, not the clicked one, so the menu is tied to the
        // controller block entity.
        player.openMenu(c, c.getBlockPos());
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A change between states of the same block keeps the contents. Only replacing the block
        // with a different one drops them.
        if (!state.is(newState.getBlock())) {
            // Drops are read before super.onRemove, because that call removes the block entity.
            List<ItemStack> drops = switch (level.getBlockEntity(pos)) {
                case ColliderInterfaceBlockEntity c -> c.drops();
                case CondenserInterfaceBlockEntity c -> c.drops();
                case null, default -> List.of();
            };
            for (ItemStack stack : drops) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
