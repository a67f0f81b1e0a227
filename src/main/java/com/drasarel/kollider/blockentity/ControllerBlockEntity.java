package com.drasarel.kollider.blockentity;

import com.drasarel.kollider.block.ConnectingBlock;
import com.drasarel.kollider.multiblock.FormedStructures;
import com.drasarel.kollider.multiblock.Part;
import com.drasarel.kollider.multiblock.Probe;
import com.drasarel.kollider.multiblock.StructureResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import mekanism.api.Upgrade;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Common machine-controller behaviour: periodic structure validation on the
 * server tick, port linking (through the Probe seam), and a client mirror
 * (formed/error/muffling) for the information screen and renderers.
 */
public abstract class ControllerBlockEntity extends BlockEntity implements MenuProvider {
    /** Default re-validation interval, in ticks. */
    public static final int REVALIDATE_TICKS = 20;

    /** Server-side structure snapshot; UNCHECKED until the first validation. */
    private StructureResult structure = StructureResult.UNCHECKED;
    /** Ports this controller linked, so a shrunk scan can unlink the dropped ones. */
    private final Set<BlockPos> linkedPorts = new HashSet<>();
    /**
     * Starts at 0, so the first server tick validates at once instead of waiting a full interval.
     */
    private int revalidateIn;

    /** Completed assembly cycles: synced, bumped once per unformed-to-formed transition. */
    private int formations;

    // Client mirror of last sync.
    private boolean clientFormed;
    private String clientError = "";
    /** Client-side mirror of {@link #formations} - only a RISE triggers the growth sparkle. */
    private int clientFormations = -1;
    /** Pending sparkle waves (cells, batched; one wave per client tick). */
    private final ArrayDeque<List<BlockPos>> sparkleQueue = new ArrayDeque<>();
    /** Client mirror of the muffling upgrade (the KUpgrades store is server-side only). */
    private boolean clientMuffled;

    protected ControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Full structure validation. */
    protected abstract StructureResult validate(Probe probe);

    /** Active-tick logic (recipe processing etc.); called only when formed. */
    protected abstract void tickFormed();

    /** Item-handler capability for a wired port; null = unsupported. */
    public @Nullable IItemHandler portItems(Part kind) { return null; }
    /** Energy capability for a wired port. */
    public @Nullable IEnergyStorage portEnergy(Part kind) { return null; }
    /** Fluid-handler capability for a wired port; null = unsupported. */
    public @Nullable IFluidHandler portFluid(Part kind) { return null; }
    /** Chemical-handler capability for a wired port; null = unsupported. */
    public @Nullable IChemicalHandler portChemical(Part kind) { return null; }

    /** Full-validation cadence in server ticks (default 20). */
    protected int revalidateInterval() {
        return REVALIDATE_TICKS;
    }

    // ---- ticking (server) ----

    /** Called from the registered server ticker. */
    public void serverTick() {
        // Pre-decrement: with the default 20, a full validation runs on every 20th tick and on the
        // very first one.
        if (--revalidateIn <= 0) {
            revalidateIn = revalidateInterval();
            revalidate();
        }
        if (structure.formed()) tickFormed();
    }

    /** Re-validates structure + (re)links ports as needed. Returns the result. */
    public StructureResult revalidate() {
        // Clients never validate; they only read the mirrored fields below.
        if (level == null || level.isClientSide) return structure;
        StructureResult r;
        try {
            r = validate(Probe.of(level));
        } catch (Probe.NotLoaded nl) {
            return structure; // part of the structure isn't loaded - keep last snapshot
        }
        // Captured before `structure` is overwritten; used below so that only an
        // unformed-to-formed transition counts as a formation.
        boolean wasFormed = structure.formed();
        StructureResult old = structure;
        // Any difference in the compared snapshot fields counts as a structural change.
        boolean changed = r.formed() != old.formed()
                || !r.ports().equals(old.ports())
                || !r.error().equals(old.error())
                || !Objects.equals(r.min(), old.min())
                || !Objects.equals(r.max(), old.max())
                || !r.coils().equals(old.coils())
                || r.coilRings() != old.coilRings();
        // Assigned before the hooks and sync below, so onStructureChanged and writeSync see the
        // new snapshot.
        structure = r;

        if (changed) {
            // Disconnect the old shell before connecting the new one, so cells in both shells end
            // up with the new flags. The reverse order would clear them.
            if (old.formed()) connect(old, false); // disconnect the previous shell
            if (r.formed()) {
                connect(r, true);
                FormedStructures.add(this);
            } else {
                FormedStructures.remove(this);
            }
        }

        // Port linking - runs every revalidation (not only on change) so a
        // port whose block entity wasn't there on an earlier pass still gets
        // linked on a later one.
        Set<BlockPos> wanted = r.formed() ? r.ports().keySet() : Set.of();
        // Iterates a copy because stale entries are removed from linkedPorts inside the loop.
        for (BlockPos stale : Set.copyOf(linkedPorts)) {
            if (!wanted.contains(stale)) {
                // A stale position is dropped from linkedPorts even when its port block entity is
                // gone.
                if (level.getBlockEntity(stale) instanceof PortBlockEntity port) port.link(null);
                linkedPorts.remove(stale);
                level.invalidateCapabilities(stale);
            }
        }
        // Only ports pointing elsewhere are relinked, so an unchanged structure doesn't invalidate
        // capabilities every pass. The position is recorded even before its block entity exists.
        for (BlockPos p : wanted) {
            if (level.getBlockEntity(p) instanceof PortBlockEntity port
                    && !worldPosition.equals(port.controllerPos())) {
                port.link(worldPosition);
                level.invalidateCapabilities(p);
            }
            linkedPorts.add(p);
        }

        if (changed) {
            // A formed-to-formed change (e.g. different ports) does not bump formations.
            if (!r.formed()) onUnformed();
            else if (!wasFormed) formations++;
            onStructureChanged();
            setChanged();
            sync();
        }
        return r;
    }

    /** Hook for machine-specific re-link/validation after a structure change. */
    protected void onStructureChanged() {}

    /** Installed upgrades, or null if the machine doesn't accept any. */
    public @Nullable KUpgrades upgradesOrNull() { return null; }

    /** Effective muffling: the server reads the upgrade store, the client its
     * mirror; machines with no upgrades are never muffled. */
    public boolean muffled() {
        if (level != null && level.isClientSide) return clientMuffled;
        KUpgrades u = upgradesOrNull();
        return u != null && u.get(Upgrade.MUFFLING) > 0;
    }

    /** Mirror a muffling change to the client (the renderers can't poll the
     * server store). Called after the machine's muffled-relevant state changes. */
    protected void syncMuffling() {
        // On the server clientMuffled holds the last synced value, so a packet goes out only when
        // muffling actually flips.
        if (level != null && !level.isClientSide && muffled() != clientMuffled) {
            clientMuffled = muffled();
            sync();
        }
    }

    /** Hook: the structure just stopped being formed. */
    protected void onUnformed() {}

    /** Client sound hook, called every client tick; no-op by default. */
    public static Consumer<ControllerBlockEntity> clientSounds = be -> {};

    /** Set when the chunk unloads, so removal then leaves the shell connected. */
    private boolean unloading;

    /** Client-only: sound hook + queued growth sparkle (one wave per tick). */
    public void clientTick() {
        clientSounds.accept(this);
        // One wave per client tick, so the 20 armed waves play over about one second.
        List<BlockPos> wave = sparkleQueue.poll();
        if (wave == null || level == null) return;
        RandomSource rnd = level.random;
        // red dust particles
        DustParticleOptions sparkle = new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.1F), 1.0F);
        for (BlockPos p : wave) {
            for (int i = 0; i < 3; i++) {
                // spawn just outside a random face of the cell
                double[] c = {rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble()};
                // One coordinate is pushed to -0.02 or 1.02, just past a face; the other two stay
                // random in [0,1).
                int axis = rnd.nextInt(3);
                c[axis] = rnd.nextBoolean() ? -0.02 : 1.02;
                level.addParticle(sparkle,
                        p.getX() + c[0], p.getY() + c[1], p.getZ() + c[2], 0, 0, 0);
            }
        }
    }

    /** Which cells to sparkle on assembly completion; called on the client. */
    protected List<BlockPos> sparkleCells() {
        return List.of();
    }

    /** Arm the growth sparkle: the cells plus the controller, nearest to the
     * controller first, split into 20 waves played one per client tick. */
    private void startSparkle() {
        List<BlockPos> cells = new ArrayList<>(sparkleCells());
        // Example: 4000 cells are shuffled with a game-time seed and cut to 1500. Adding the
        // controller gives 1501, so per = 76 and there are 20 waves, the last holding 57.
        if (cells.size() > 1500 && level != null) {
            // huge fills: sample down to a fixed budget
            Collections.shuffle(cells, new Random(level.getGameTime()));
            cells = new ArrayList<>(cells.subList(0, 1500));
        }
        // Added after sampling so the controller is never dropped; at distance 0 it sorts into the
        // first wave.
        cells.add(worldPosition);
        cells.sort(Comparator.comparingDouble(p -> p.distSqr(worldPosition)));
        int waves = 20;
        // Ceiling division. Fewer than 20 cells give per = 1, so e.g. 5 cells make 5 waves, not
        // 20.
        int per = Math.max(1, (cells.size() + waves - 1) / waves);
        sparkleQueue.clear();
        for (int i = 0; i < cells.size(); i += per)
            sparkleQueue.add(cells.subList(i, Math.min(cells.size(), i + per)));
    }

    // ---- queries ----

    public StructureResult structure() {
        return structure;
    }

    /** True when `port` is a port of THIS controller's formed structure. */
    public boolean owns(BlockPos port) {
        return structure.formed() && structure.ports().containsKey(port);
    }

    /** Server or mirrored client formed state. */
    public boolean isFormed() {
        // `&&` binds tighter than `?:`, so with no level this falls back to the server snapshot.
        return level != null && level.isClientSide ? clientFormed : structure.formed();
    }

    public String errorText() {
        return level != null && level.isClientSide ? clientError : structure.error();
    }

    // ---- shell rendering ----

    /** Set the per-side connection blockstate flags across a structure's shell. */
    private void connect(StructureResult r, boolean on) {
        // Without bounds there is no shell to update.
        if (level == null || r.min() == null || r.max() == null) return;
        // exact shell cells when known, else every cell on the bounding box surface
        Iterable<BlockPos> blocks = r.shell().isEmpty() ? surface(r) : r.shell();
        for (BlockPos p : blocks) {
            // Unloaded cells are skipped rather than forcing their chunks to load.
            if (!level.isLoaded(p)) continue;
            BlockState s = level.getBlockState(p);
            if (!(s.getBlock() instanceof ConnectingBlock)) continue;
            BlockState next = s;
            for (Direction d : Direction.values()) {
                // A side flag is on only when the neighbour lies inside the structure; on=false
                // clears all six.
                next = next.setValue(ConnectingBlock.side(d), on && r.contains(p.relative(d)));
            }
            // Send the change to clients and skip neighbour shape updates.
            // Unchanged states are the same instance, so no write happens for them.
            if (next != s) level.setBlock(p, next, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /** Every cell on the bounding box surface - superset fallback. */
    private static List<BlockPos> surface(StructureResult r) {
        List<BlockPos> out = new ArrayList<>();
        BlockPos a = r.min(), b = r.max();
        for (BlockPos p : BlockPos.betweenClosed(a, b)) {
            // boundary-only
            if (p.getX() == a.getX() || p.getX() == b.getX()
                    || p.getY() == a.getY() || p.getY() == b.getY()
                    || p.getZ() == a.getZ() || p.getZ() == b.getZ()) {
                // betweenClosed reuses one mutable position, so each kept cell must be copied.
                out.add(p.immutable());
            }
        }
        return out;
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Read by setRemoved, which runs after this during an unload.
        unloading = true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level == null || level.isClientSide) return;
        FormedStructures.remove(this);
        // Disconnect the shell on a real removal of a formed structure, not on chunk unload.
        if (!unloading && structure.formed()) connect(structure, false);
        // Unlink live ports (best effort while loaded) and drop our hold.
        for (BlockPos p : linkedPorts) {
            // Ports are unlinked only where loaded, but capabilities are invalidated for every
            // held position.
            if (level.isLoaded(p) && level.getBlockEntity(p) instanceof PortBlockEntity port) port.link(null);
            level.invalidateCapabilities(p);
        }
        linkedPorts.clear();
    }

    // ---- sync (server -> client of the same block) ----

    protected void sync() {
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /** Subclasses write their own client-displayed fields; call super first. */
    protected void writeSync(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("formed", structure.formed());
        tag.putInt("formations", formations);
        tag.putString("error", structure.error());
        // The server reads the upgrade store here, so the client mirror receives the live value.
        tag.putBoolean("muffled", muffled());
        // Written only when an error position exists.
        if (structure.errorPos() != null) {
            tag.put("errorPos", NbtUtils.writeBlockPos(structure.errorPos()));
        }
    }

    /** Subclasses read their own client-displayed fields; call super first. */
    protected void readSync(CompoundTag tag, HolderLookup.Provider registries) {
        clientFormed = tag.getBoolean("formed");
        clientError = tag.getString("error");
        clientMuffled = tag.getBoolean("muffled");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        writeSync(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        readSync(tag, registries);
        // Chunk-load data arrives here and block updates in onDataPacket; both take the same
        // readSync + afterSync path.
        afterSync(tag);
    }

    /** Post-sync client work: only a formations RISE after the first sync
     * (while formed) plays the growth sparkle. */
    private void afterSync(CompoundTag tag) {
        int f = tag.getInt("formations");
        // clientFormations starts at -1, so the first sync after loading only records the count
        // and plays no sparkle.
        if (clientFormations >= 0 && f > clientFormations && clientFormed) startSparkle();
        clientFormations = f;
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        readSync(pkt.getTag(), registries);
        afterSync(pkt.getTag());
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's tag comes from getUpdateTag, i.e. writeSync.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
