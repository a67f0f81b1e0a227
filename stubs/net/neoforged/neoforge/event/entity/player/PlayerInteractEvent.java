// Stand-in for NeoForge's PlayerInteractEvent: game-bus events for a player interacting with the world.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, BlockPos pos) {
        this.player = player;
        this.pos = pos;
    }

    public Player getEntity() {
        return player;
    }

    public Level getLevel() {
        return player.level();
    }

    public BlockPos getPos() {
        return pos;
    }

    /** A right click on a block; cancelling skips the block's and the item's own use. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final ItemStack itemStack;
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public RightClickBlock(Player player, BlockPos pos, ItemStack itemStack) {
            super(player, pos);
            this.itemStack = itemStack;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        public void setCancellationResult(InteractionResult result) {
            cancellationResult = result;
        }

        /** Host: what the interaction returns when cancelled. */
        public InteractionResult getCancellationResult() {
            return cancellationResult;
        }
    }
}
