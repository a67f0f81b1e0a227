/*
 * Moves energy, items, fluids or chemicals between machines that touch a connected run of
 * same-kind conduit cables. Each cable stores a mode per face and saves it as a byte array, and
 * changing a mode recomputes this cable's blockstate and the blockstate of the conduit across that
 * face. Every server tick, each cable resolves its network with a breadth-first walk that is
 * cached per level for that game tick. Only the member with the lowest packed position then pulls
 * from source endpoints and delivers to sink endpoints in discovery order. Inserting into a
 * conduit's own exposed handler feeds the same network, and a thread-local flag stops one delivery
 * from starting another.
 */
package com.drasarel.kollider.conduit;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.blockentity.ParticleSlots;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import mekanism.api.Action;
import mekanism.api.IConfigurable;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Owns one conduit's per-side modes (persisted) and, on its network's leader (lowest-position
 * cable of the network), runs the pull/distribute logic that moves resources between the network's
 * machines.
 */
public class ConduitBlockEntity extends BlockEntity {

    /**
     * Caps how many cables one walk adds to a network, and also how many chunk insertions
     * insertChunked tries for a single stack.
     */
    private static final int MAX_NETWORK = 4096;

    /** Per-level cache of resolved networks by member position, cleared every game tick. */
    private static final Map<Level, NetworkCache> CACHE = new WeakHashMap<>();

    /** Reentrancy guard: while a transfer runs, deliveries that reach another conduit's
     *  capability are rejected instead of starting a nested transfer.
     */
    private static final ThreadLocal<Boolean> DELIVERING = ThreadLocal.withInitial(() -> false);

    /** Per-side modes, indexed by {@link Direction#get3DDataValue()}. Passive until configured. */
    private final ConduitMode[] configured = {
            ConduitMode.NORMAL, ConduitMode.NORMAL, ConduitMode.NORMAL,
            ConduitMode.NORMAL, ConduitMode.NORMAL, ConduitMode.NORMAL
    };

    /**
     * The block entity type comes from the registry, and the conduit kind is read from the block
     * rather than stored here.
     */
    public ConduitBlockEntity(BlockPos pos, BlockState state) {
        super(KRegistry.CONDUIT_BE.get(), pos, state);
    }

    public ConduitMode configured(Direction d) {
        return configured[d.get3DDataValue()];
    }

    public void setConfigured(Direction d, ConduitMode mode) {
        // Marking the entity changed lets saveAdditional persist the new mode array.
        configured[d.get3DDataValue()] = mode;
        setChanged();
        // Without a level, only the stored mode changes and no blockstate or capability work is
        // done.
        if (level == null) return;
        // Changing a face's mode changes which neighbours connect, so the blockstate needs a recompute.
        BlockState state = getBlockState();
        BlockState next = ((ConduitBlock) state.getBlock()).withConnections(level, worldPosition, state);
        // UPDATE_ALL notifies neighbours and sends the new state to clients.
        if (next != state) level.setBlock(worldPosition, next, Block.UPDATE_ALL);
        // The neighbour across the touched face may now connect to / stop receiving from us.
        BlockPos n = worldPosition.relative(d);
        BlockState other = level.getBlockState(n);
        if (other.getBlock() instanceof ConduitBlock c) {
            BlockState otherNext = c.withConnections(level, n, other);
            if (otherNext != other) level.setBlock(n, otherNext, Block.UPDATE_ALL);
        }
        // Capabilities are invalidated because capability() returns null for NONE and PUSH faces,
        // so this face's exposed handler appears or disappears with its mode.
        level.invalidateCapabilities(worldPosition);
    }

    /** The side {@code player} is looking at, or null when the player is not looking at this
     *  conduit. Connected arm boxes are checked first, with the hit face as the fallback.
     */
    @Nullable
    public Direction sideLookingAt(Player player) {
        // Ray-traces with the player's interaction reach, ignoring fluids; a miss, or a hit on any
        // other block, yields null.
        if (!(player.pick(player.blockInteractionRange(), 1, false) instanceof BlockHitResult hit)
                || !hit.getBlockPos().equals(worldPosition)) return null;
        // The hit point is made relative to the block's corner so it is in the same block-local
        // space as the arm boxes it is tested against.
        Vec3 local = hit.getLocation().subtract(worldPosition.getX(), worldPosition.getY(), worldPosition.getZ());
        ConduitBlock block = (ConduitBlock) getBlockState().getBlock();
        for (Direction d : Direction.values()) {
            // Faces whose blockstate connection is NONE have no arm, so their boxes are not
            // tested.
            if (getBlockState().getValue(ConduitBlock.SIDES.get(d)) == ConduitMode.NONE) continue;
            // Inflating by 0.001 lets a hit lying exactly on an arm's surface count as inside it.
            if (block.armBox(d).inflate(1.0e-3).contains(local)) return d;
        }
        // When no connected arm contains the point, the face the ray hit is used.
        return hit.getDirection();
    }

    /** Sneak-right-click cycles the looked-at side's mode; right-click reports it. */
    public IConfigurable configurable() {
        return new IConfigurable() {
            @Override
            public InteractionResult onSneakRightClick(Player player) {
                Direction d = sideLookingAt(player);
                if (d == null) return InteractionResult.PASS;
                // The mode change and the message happen only on the server; both sides still
                // return SUCCESS so the click is consumed.
                if (!player.level().isClientSide) {
                    // Cycles NONE, NORMAL, PUSH, PULL and back to NONE.
                    ConduitMode next = configured(d).next();
                    setConfigured(d, next);
                    // Passing true shows the message in the action bar instead of chat.
                    player.displayClientMessage(Component.translatable("message.kollider.conduit_mode",
                            Component.translatable("direction.kollider." + d.getSerializedName()),
                            Component.translatable("conduit_mode.kollider." + next.getSerializedName())), true);
                }
                return InteractionResult.SUCCESS;
            }

            @Override
            public InteractionResult onRightClick(Player player) {
                Direction d = sideLookingAt(player);
                if (d == null) return InteractionResult.PASS;
                if (!player.level().isClientSide) {
                    player.displayClientMessage(Component.translatable("message.kollider.conduit_mode",
                            Component.translatable("direction.kollider." + d.getSerializedName()),
                            Component.translatable("conduit_mode.kollider." + configured(d).getSerializedName())), true);
                }
                return InteractionResult.SUCCESS;
            }
        };
    }

    // ------------------------------------------------------------------ persistence

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Each mode is stored as its enum ordinal, indexed by 3D data value, so reordering the
        // ConduitMode constants changes how saved conduits load.
        byte[] modes = new byte[6];
        for (int i = 0; i < 6; i++) modes[i] = (byte) configured[i].ordinal();
        tag.putByteArray("modes", modes);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing tag gives an empty array, which leaves every face at its NORMAL default.
        byte[] modes = tag.getByteArray("modes");
        for (int i = 0; i < 6 && i < modes.length; i++) {
            // floorMod maps any stored byte to a valid mode: with four modes, 5 becomes index 1
            // and -1 becomes index 3.
            configured[i] = ConduitMode.values()[Math.floorMod(modes[i], ConduitMode.values().length)];
        }
    }

    // ------------------------------------------------------------------ simulation

    public ConduitKind kind() {
        return ((ConduitBlock) getBlockState().getBlock()).kind();
    }

    /** Called every server tick per cable. Only the network leader moves resources. */
    public void serverTick() {
        if (level == null) return;
        // connections are refreshed once a second
        if (level.getGameTime() % 20 == 0) refreshConnections();
        // Every cable asks for the network, but only the first lookup in a tick walks it; the
        // other members get the cached result.
        Network net = network();
        // dedupe across the network's cables: only the leader runs the transfer
        if (!net.leader.equals(worldPosition)) return;
        pull(net);
    }

    /**
     * Periodically recomputes this cable's connection properties from its surroundings, calling
     * setBlock only when the state actually differs.
     */
    private void refreshConnections() {
        BlockState state = getBlockState();
        BlockState next = ((ConduitBlock) state.getBlock()).withConnections(level, worldPosition, state);
        if (next != state) level.setBlock(worldPosition, next, Block.UPDATE_ALL);
    }

    /** A neighbouring block with the kind's capability, the side it is reached from, and the
     *  conduit's mode on that face. */
    private record Endpoint(BlockPos pos, Direction side, ConduitMode mode) {}

    /**
     * A network's leader and its endpoints in discovery order. Built at most once per level per
     * tick, then reused for every member cable.
     */
    private record Network(BlockPos leader, List<Endpoint> endpoints) {}

    /**
     * Network lookups for one level: byPos maps every member cable to their shared Network, and
     * tick records the game tick the map belongs to.
     */
    private static final class NetworkCache {
        long tick = -1;
        final Map<BlockPos, Network> byPos = new HashMap<>();
    }

    private Network network() {
        NetworkCache cache = CACHE.computeIfAbsent(level, l -> new NetworkCache());
        // The first lookup in a new game tick discards the previous tick's networks, so changes
        // made during a tick take effect from the next tick.
        if (cache.tick != level.getGameTime()) {
            cache.tick = level.getGameTime();
            cache.byPos.clear();
        }
        Network cached = cache.byPos.get(worldPosition);
        if (cached != null) return cached;

        // Breadth-first walk: members holds cables already seen, queue holds cables still to
        // expand, and endpoints collects machine faces in the order they are found.
        ConduitKind kind = kind();
        Set<BlockPos> members = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<Endpoint> endpoints = new ArrayList<>();
        members.add(worldPosition);
        queue.add(worldPosition);
        BlockPos leader = worldPosition;

        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            // lowest-position cable as a stable leader; asLong packs x,z,y so this is a stable order
            if (p.asLong() < leader.asLong()) leader = p;

            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // Unloaded neighbours are skipped, so the walk does not reach into unloaded
                // chunks.
                if (!level.isLoaded(n)) continue;
                // The mode on this cable's face decides whether anything across it is reached; a
                // NONE face cuts off both cable links and machine endpoints.
                ConduitMode mode = ConduitBlock.configured(level, p, d);
                if (mode == ConduitMode.NONE) continue;
                BlockState ns = level.getBlockState(n);
                // Neighbouring conduits never become endpoints, including conduits of another
                // kind, which are simply skipped.
                if (ns.getBlock() instanceof ConduitBlock c) {
                    if (c.kind() != kind) continue;
                    // the connection is bilateral across the shared face
                    if (ConduitBlock.configured(level, n, d.getOpposite()) == ConduitMode.NONE) continue;
                    // Once MAX_NETWORK members are collected, no further cables are queued, so
                    // very large networks stop at the first 4096 found.
                    if (members.size() < MAX_NETWORK && members.add(n)) queue.add(n);
                } else if (level.getCapability(kind.capability(), n, d.getOpposite()) != null) {
                    // The side is the machine's face toward the cable. One machine can appear more
                    // than once if several member cables touch it.
                    endpoints.add(new Endpoint(n, d.getOpposite(), mode));
                }
            }
        }
        Network net = new Network(leader, endpoints);
        // Every member maps to the same Network object, so the other cables reuse it this tick
        // without walking.
        for (BlockPos m : members) cache.byPos.put(m, net);
        return net;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T> T handler(Endpoint e) {
        // The unchecked cast relies on callers asking for the handler type that matches kind();
        // for example, pullEnergy reads it as IEnergyStorage only for ENERGY.
        return (T) level.getCapability(kind().capability(), e.pos, e.side);
    }

    /**
     * Offers what each non-PUSH endpoint can supply to every delivering endpoint except itself.
     * PULL sources are always drained; NORMAL sources only when they would not accept the
     * resource back.
     */
    private void pull(Network net) {
        // If a delivery is already running on this thread, no pull starts inside it.
        if (DELIVERING.get()) return;
        DELIVERING.set(true);
        try {
            for (Endpoint src : net.endpoints) {
                // PUSH endpoints only receive
                if (src.mode == ConduitMode.PUSH) continue;
                // PULL sources are drained unconditionally; NORMAL sources go through each
                // resource's accepts-it-back check.
                boolean force = src.mode == ConduitMode.PULL;
                switch (kind()) {
                    case ENERGY -> pullEnergy(net, src, force);
                    case ITEM -> pullItems(net, src, force);
                    case FLUID -> pullFluid(net, src, force);
                    case CHEMICAL -> pullChemical(net, src, force);
                }
            }
        } finally {
            // The flag is reset in finally, so a throwing handler does not block every later
            // transfer on this thread.
            DELIVERING.set(false);
        }
    }

    private void pullEnergy(Network net, Endpoint src, boolean force) {
        IEnergyStorage from = handler(src);
        if (from == null || !from.canExtract()) return;
        // a NORMAL endpoint that can still receive is treated as a consumer and not drained
        if (!force && from.receiveEnergy(1, true) > 0) return;
        // Simulating the full extract finds out how much is available before anything moves.
        int available = from.extractEnergy(Integer.MAX_VALUE, true);
        if (available <= 0) return;
        // The delivery executes and returns the leftover. For example, 1000 available with 300
        // undelivered means 700 is then extracted from the source.
        int moved = available - deliverEnergy(net, src.pos, available, false);
        if (moved > 0) from.extractEnergy(moved, false);
    }

    private void pullItems(Network net, Endpoint src, boolean force) {
        IItemHandler from = handler(src);
        if (from == null) return;
        // Each slot is handled separately, so one source can feed several sinks from different
        // slots in the same tick.
        for (int i = 0; i < from.getSlots(); i++) {
            ItemStack stack = from.extractItem(i, Integer.MAX_VALUE, true);
            if (stack.isEmpty()) continue;
            // a NORMAL endpoint that would accept the stack back is treated as a consumer
            if (!force && ItemHandlerHelper.insertItemStacked(from, stack, true).getCount() < stack.getCount()) continue;
            ItemStack rest = deliverItems(net, src.pos, stack, false);
            int moved = stack.getCount() - rest.getCount();
            // Only the count the sinks actually took is extracted, after they have received it.
            if (moved > 0) from.extractItem(i, moved, false);
        }
    }

    private void pullFluid(Network net, Endpoint src, boolean force) {
        IFluidHandler from = handler(src);
        if (from == null) return;
        // Draining by amount alone lets the handler choose which fluid it offers first.
        FluidStack stack = from.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
        if (stack.isEmpty()) return;
        // A NORMAL source that could be filled with that same fluid is treated as a consumer and
        // left alone.
        if (!force && from.fill(stack, IFluidHandler.FluidAction.SIMULATE) > 0) return;
        int moved = stack.getAmount() - deliverFluid(net, src.pos, stack, false);
        // Draining with a stack of the delivered amount limits the executed drain to the fluid
        // that was delivered.
        if (moved > 0) from.drain(stack.copyWithAmount(moved), IFluidHandler.FluidAction.EXECUTE);
    }

    private void pullChemical(Network net, Endpoint src, boolean force) {
        IChemicalHandler from = handler(src);
        if (from == null) return;
        ChemicalStack simulated = from.extractChemical(Long.MAX_VALUE, Action.SIMULATE);
        if (simulated.isEmpty()) return;
        // A NORMAL source is skipped if any of the chemical would be accepted back.
        if (!force && from.insertChemical(simulated, Action.SIMULATE).getAmount() < simulated.getAmount()) return;
        // Moved is the simulated amount minus the remainder no sink took; only that much is then
        // extracted.
        long moved = simulated.getAmount() - deliverChemical(net, src.pos, simulated, false).getAmount();
        if (moved > 0) from.extractChemical(moved, Action.EXECUTE);
    }

    // deliveries go to endpoints in discovery order, skipping the source

    /** Returns what could not be delivered to any sink. */
    private int deliverEnergy(Network net, BlockPos except, int amount, boolean simulate) {
        // Sinks fill greedily in discovery order, each taking what it can before the next sees the
        // rest. For example, 1000 offered to two sinks that take up to 600 each gives 600 then 400
        // and returns 0.
        int left = amount;
        for (Endpoint e : net.endpoints) {
            if (left <= 0) break;
            // The source's own position is skipped, and PULL endpoints never receive.
            if (e.pos.equals(except) || !e.mode.delivers()) continue;
            IEnergyStorage to = handler(e);
            if (to != null && to.canReceive()) left -= to.receiveEnergy(left, simulate);
        }
        return left;
    }

    /** Returns the remainder that no sink could take. */
    private ItemStack deliverItems(Network net, BlockPos except, ItemStack stack, boolean simulate) {
        // Copying leaves the caller's stack intact, since pullItems compares its count with the
        // returned remainder.
        ItemStack rest = stack.copy();
        for (Endpoint e : net.endpoints) {
            if (rest.isEmpty()) break;
            if (e.pos.equals(except) || !e.mode.delivers()) continue;
            IItemHandler to = handler(e);
            if (to != null) rest = insertChunked(to, rest, simulate);
        }
        return rest;
    }

    /**
     * Bulk particle slots take the whole stack at once. Other handlers get the stack in chunks of
     * at most one stack size, stopping once a chunk is not fully taken (or after the first chunk
     * when simulating).
     */
    private static ItemStack insertChunked(IItemHandler to, ItemStack stack, boolean simulate) {
        // Bulk-capable particle slots take the stack in slot 0 with a single call, with no
        // chunking.
        if (to instanceof ParticleSlots p && p.acceptsBulk()) {
            return to.insertItem(0, stack, simulate);
        }
        int max = stack.getMaxStackSize();
        // A stack within its max stack size goes in with one stacked insert.
        if (stack.getCount() <= max) return ItemHandlerHelper.insertItemStacked(to, stack, simulate);
        int left = stack.getCount();
        int chunks = 0;
        // Larger stacks are split into max-size chunks; for example, 150 of an item that stacks to
        // 64 is tried as 64, 64 and 22.
        while (left > 0 && chunks++ < MAX_NETWORK) {
            int n = Math.min(max, left);
            ItemStack rest = ItemHandlerHelper.insertItemStacked(to, stack.copyWithCount(n), simulate);
            left -= n - rest.getCount();
            // Stops at the first chunk not fully taken. When simulating it stops after the first
            // chunk, so a simulated result counts at most one chunk as accepted.
            if (!rest.isEmpty() || simulate) break;
        }
        // The remainder is rebuilt from the original stack using the uninserted count.
        return left <= 0 ? ItemStack.EMPTY : stack.copyWithCount(left);
    }

    private int deliverFluid(Network net, BlockPos except, FluidStack stack, boolean simulate) {
        int left = stack.getAmount();
        for (Endpoint e : net.endpoints) {
            if (left <= 0) break;
            if (e.pos.equals(except) || !e.mode.delivers()) continue;
            IFluidHandler to = handler(e);
            if (to != null) {
                // Each fill is offered a copy sized to what remains, leaving the caller's stack
                // unchanged.
                left -= to.fill(stack.copyWithAmount(left),
                        simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
            }
        }
        return left;
    }

    private ChemicalStack deliverChemical(Network net, BlockPos except, ChemicalStack stack, boolean simulate) {
        ChemicalStack rest = stack.copy();
        for (Endpoint e : net.endpoints) {
            if (rest.isEmpty()) break;
            if (e.pos.equals(except) || !e.mode.delivers()) continue;
            IChemicalHandler to = handler(e);
            // Each sink gets the current remainder, and whatever it rejects passes on to the next
            // endpoint.
            if (to != null) rest = to.insertChemical(rest, simulate ? Action.SIMULATE : Action.EXECUTE);
        }
        return rest;
    }

    // ------------------------------------------------------------------ exposed capabilities

    /**
     * The handler this conduit exposes for {@code wanted} on {@code side}, or null when the kind
     * does not match or the side is NONE or PUSH. Whatever is inserted is passed on to the
     * network; nothing can be extracted.
     */
    @Nullable
    public Object capability(ConduitKind wanted, @Nullable Direction side) {
        if (wanted != kind()) return null;
        // An unsided query always gets a handler. NONE and PUSH faces expose none, so machines
        // cannot insert through a face that only receives.
        if (side != null && (configured(side) == ConduitMode.NONE || configured(side) == ConduitMode.PUSH)) return null;
        // Delivery skips this neighbour, so a resource inserted by a machine is never handed back
        // to it; an unsided query uses this cable's own position, which matches no endpoint.
        BlockPos from = side == null ? worldPosition : worldPosition.relative(side);
        return switch (wanted) {
            case ENERGY -> new IEnergyStorage() {
                @Override
                public int receiveEnergy(int max, boolean simulate) {
                    // pushed returns the undelivered amount, so max minus it is what was accepted.
                    // During an ongoing delivery, pushed returns max and 0 is accepted.
                    return max - pushed(side, max, net -> deliverEnergy(net, from, max, simulate));
                }

                @Override
                public int extractEnergy(int max, boolean simulate) {
                    return 0;
                }

                @Override
                public int getEnergyStored() {
                    return 0;
                }

                @Override
                public int getMaxEnergyStored() {
                    // Reports unlimited capacity while storing nothing, because inserted energy is
                    // passed straight on.
                    return Integer.MAX_VALUE;
                }

                @Override
                public boolean canExtract() {
                    return false;
                }

                @Override
                public boolean canReceive() {
                    return true;
                }
            };
            case ITEM -> new IItemHandler() {
                @Override
                public int getSlots() {
                    // One virtual slot that is always empty; an insert into any slot index goes
                    // straight to the network.
                    return 1;
                }

                @Override
                public ItemStack getStackInSlot(int slot) {
                    return ItemStack.EMPTY;
                }

                @Override
                public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                    // The whole stack is the rejected value, returned unchanged when delivery
                    // cannot start.
                    return pushed(side, stack, net -> deliverItems(net, from, stack, simulate));
                }

                @Override
                public ItemStack extractItem(int slot, int amount, boolean simulate) {
                    return ItemStack.EMPTY;
                }

                @Override
                public int getSlotLimit(int slot) {
                    return Integer.MAX_VALUE;
                }

                @Override
                public boolean isItemValid(int slot, ItemStack stack) {
                    return true;
                }
            };
            case FLUID -> new IFluidHandler() {
                @Override
                public int getTanks() {
                    return 1;
                }

                @Override
                public FluidStack getFluidInTank(int tank) {
                    return FluidStack.EMPTY;
                }

                @Override
                public int getTankCapacity(int tank) {
                    return Integer.MAX_VALUE;
                }

                @Override
                public boolean isFluidValid(int tank, FluidStack stack) {
                    return true;
                }

                @Override
                public int fill(FluidStack stack, IFluidHandler.FluidAction action) {
                    // Accepted is the offered amount minus what no sink took; a rejected push
                    // leaves the full amount undelivered, so 0 is accepted.
                    return stack.getAmount() - pushed(side, stack.getAmount(),
                            net -> deliverFluid(net, from, stack, action.simulate()));
                }

                @Override
                public FluidStack drain(FluidStack stack, IFluidHandler.FluidAction action) {
                    return FluidStack.EMPTY;
                }

                @Override
                public FluidStack drain(int max, IFluidHandler.FluidAction action) {
                    return FluidStack.EMPTY;
                }
            };
            case CHEMICAL -> new IChemicalHandler() {
                @Override
                public int getChemicalTanks() {
                    return 1;
                }

                @Override
                public ChemicalStack getChemicalInTank(int tank) {
                    return ChemicalStack.EMPTY;
                }

                // Nothing is stored, so setting a tank's contents has no effect.
                @Override
                public void setChemicalInTank(int tank, ChemicalStack stack) {
                }

                @Override
                public long getChemicalTankCapacity(int tank) {
                    return Long.MAX_VALUE;
                }

                @Override
                public boolean isValid(int tank, ChemicalStack stack) {
                    return true;
                }

                @Override
                public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
                    // When delivery cannot start, the whole stack is handed back as not inserted.
                    return pushed(side, stack, net -> deliverChemical(net, from, stack, action.simulate()));
                }

                @Override
                public ChemicalStack extractChemical(int tank, long amount, Action action) {
                    return ChemicalStack.EMPTY;
                }
            };
        };
    }

    /**
     * Runs a delivery into this cable's network under the DELIVERING flag. It returns rejected
     * without delivering when there is no level or a transfer is already running, which stops
     * deliveries into conduit handlers from recursing.
     */
    private <R> R pushed(Direction side, R rejected, Function<Network, R> deliver) {
        if (level == null) return rejected;
        if (DELIVERING.get()) return rejected;
        DELIVERING.set(true);
        try {
            return deliver.apply(network());
        } finally {
            DELIVERING.set(false);
        }
    }
}
