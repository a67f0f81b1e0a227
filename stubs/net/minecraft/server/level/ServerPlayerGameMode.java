// Stand-in for Minecraft's ServerPlayerGameMode: a player's right clicks on blocks and breaking of blocks, with their loot.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private static final TagKey<Block> MINEABLE_WITH_PICKAXE =
            TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/pickaxe"));
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * A right click on a block: RightClickBlock (a cancelled one gives its result), then the block's
     * own use (skipped when sneaking with an item), then a held block item places against the face.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos, stack));
        if (event.isCanceled()) return event.getCancellationResult();
        if (hand == InteractionHand.MAIN_HAND && !(player.isShiftKeyDown() && !stack.isEmpty())) {
            InteractionResult used = level.getBlockState(pos).useWithoutItem(level, player, hit);
            if (used != InteractionResult.PASS) return used;
        }
        if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos at = level.getBlockState(pos).isAir() ? pos : pos.relative(hit.getDirection());
        return item.place(new BlockPlaceContext(level, player, stack, at));
    }

    /**
     * The player breaks the block at pos; what the block lets go of on removal drops into the level,
     * then its loot, when it needs no tool or the held pickaxe mines it.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        boolean drops = !state.requiresCorrectToolForDrops()
                || player.getItemInHand(InteractionHand.MAIN_HAND).is(Items.IRON_PICKAXE) && state.is(MINEABLE_WITH_PICKAXE);
        if (!level.removeBlock(pos, false)) return false;
        if (drops) {
            for (ItemStack stack : LootTable.drops(state.getBlock())) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
        }
        return true;
    }
}
