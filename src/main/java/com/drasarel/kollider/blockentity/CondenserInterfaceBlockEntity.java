package com.drasarel.kollider.blockentity;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.menu.CondenserMenu;
import com.drasarel.kollider.multiblock.CondenserStructure;
import com.drasarel.kollider.multiblock.Part;
import com.drasarel.kollider.multiblock.Probe;
import com.drasarel.kollider.multiblock.StructureResult;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import mekanism.api.Upgrade;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the condenser multiblock: subsystems + state; structure validation,
 * tick/revalidation delegate to {@link ControllerBlockEntity}. Owns the energy/water/
 * steam/output storage and the upgrade card, and converts power + water into atomic
 * particles, turning the water into steam. Running out of coolant while powered heats
 * the core and, if enabled in the config, can melt it down.
 */
public class CondenserInterfaceBlockEntity extends ControllerBlockEntity {

    public static final int MAX_HEAT = 1000, ALARM_HEAT = 250, MAX_UPGRADES = 8;

    // Floors; scaled up with coil count.
    private static final int MIN_ENERGY = 1_000_000;
    private static final int MIN_TANK = 16_000;

    /**
     * The buffer starts at the floor and is resized once the structure and upgrades are known.
     */
    private final KEnergy energy = new KEnergy(MIN_ENERGY, KolliderConfig.CONDENSER_MAX_INPUT.get());
    private final FluidTank water =
            new FluidTank(MIN_TANK, f -> f.is(Fluids.WATER)) {
                @Override
                protected void onContentsChanged() {
                    setChanged();
                }
            };
    private final SteamTank steam = new SteamTank(MIN_TANK);
    // The atomic-particle output inventory.
    private final ItemStackHandler output =
            new ItemStackHandler(9) {
                @Override
                protected void onContentsChanged(int slot) {
                    setChanged();
                }
            };
    // Only the upgrades a condenser supports: Speed / Energy / Muffling.
    private final KUpgrades upgrades =
            new KUpgrades(
                    EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING),
                    () -> {
                        setChanged();
                        // Upgrades change energyPerTick, so the energy buffer and input limit are
                        // recomputed whenever the card changes.
                        resizeEnergy();
                        syncMuffling();
                    });

    // Output-only view over `output` + the particle buffer (no insert).
    private final IItemHandler outputView =
            new ParticleSlots(
                    Handlers.extractOnly(output),
                    new ParticleSlots.Store() {
                        @Override
                        public int particles() {
                            return buffered;
                        }

                        @Override
                        public int particleCapacity() {
                            return CondenserInterfaceBlockEntity.this.particleCapacity();
                        }

                        @Override
                        public int addParticles(int n, boolean sim) {
                            // Returning 0 rejects every insert through the output port.
                            return 0; // the condenser makes particles; nothing feeds it
                        }

                        @Override
                        public int takeParticles(int n, boolean sim) {
                            // A negative request takes nothing, and a simulated take never changes
                            // the buffer.
                            int p = Math.max(0, Math.min(n, buffered));
                            if (!sim && p > 0) {
                                buffered -= p;
                                setChanged();
                            }
                            return p;
                        }
                    },
                    () -> false,
                    () -> true);

    private double progress;
    private int buffered, heat;
    private MachineStatus status = MachineStatus.IDLE;
    /** On/off master switch: off = no production, idle cooling. */
    private boolean enabled = true;

    public static final int BUTTON_ACTIVATE = 1, BUTTON_SCRAM = 2;

    private boolean active, clientAlarm;
    private @Nullable BlockPos clientMin, clientMax;

    public CondenserInterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(KRegistry.CONDENSER_INTERFACE_BE.get(), pos, state);
    }

    @Override
    protected StructureResult validate(Probe probe) {
        return CondenserStructure.validate(
                probe, worldPosition, KolliderConfig.CONDENSER_MAX_SIDE.get(), KolliderConfig.CONDENSER_MAX_HEIGHT.get());
    }

    /** Adaptive: a small structure revalidates often; a large one less often, so the
     *  volume scan isn't run too frequently. */
    @Override
    protected int revalidateInterval() {
        StructureResult s = structure();
        // The interval grows by one tick per 2000 blocks of volume. A 10×10×10 structure (1000
        // blocks) adds 0, so it rechecks every 20 ticks, and a 40×40×40 one (64,000 blocks)
        // rechecks every 52. An unformed structure always uses 20.
        return REVALIDATE_TICKS + (s.formed() ? s.sizeX() * s.sizeZ() * s.sizeY() / 2000 : 0);
    }

    @Override
    protected void onStructureChanged() {
        // Tanks scale with coil count; water above a shrunken capacity is trimmed.
        int coils = structure().coilCount();
        resizeEnergy();
        // The long multiply keeps a large coil count times the per-coil size from overflowing
        // before the clamp to int, and MIN_TANK is the floor when there are no coils.
        int waterFloor =
                (int)
                        Math.min(
                                Integer.MAX_VALUE,
                                Math.max(MIN_TANK, (long) coils * KolliderConfig.CONDENSER_TANK_PER_COIL.get()));
        water.setCapacity(waterFloor);
        // setCapacity does not touch the contents, so water above a shrunken capacity is cut back
        // here. Only the water tank is trimmed in this method.
        if (water.getFluidAmount() > waterFloor) {
            water.setFluid(new FluidStack(Fluids.WATER, waterFloor));
        }
        steam.setCapacity(waterFloor);
    }

    /** The buffer holds at least the per-coil configured size and 20 ticks of draw;
     *  input accepts at least the configured maximum or 4 ticks of draw. */
    private void resizeEnergy() {
        long ept = energyPerTick();
        long perCoil = (long) structure().coilCount() * KolliderConfig.CONDENSER_ENERGY_PER_COIL.get();
        // Capacity is the largest of the 1,000,000 floor, the per-coil size and 20 ticks of draw.
        // At 100,000 FE/t the 20-tick term gives 2,000,000, which wins over the floor.
        energy.setCapacity((int) Math.min(Integer.MAX_VALUE, Math.max(Math.max(MIN_ENERGY, perCoil), ept * 20L)));
        // Input is never below the configured maximum, and at high draw it becomes four ticks'
        // worth (100,000 FE/t accepts 400,000 per tick).
        energy.setMaxReceive(
                (int)
                        Math.min(
                                Integer.MAX_VALUE,
                                Math.max(KolliderConfig.CONDENSER_MAX_INPUT.get(), ept * 4L)));
    }

    /** Particles the buffer holds before production backs off. Scales with coil count,
     *  never below the configured buffer size. */
    public int particleCapacity() {
        long perCoil = (long) structure().coilCount() * KolliderConfig.CONDENSER_PARTICLES_PER_COIL.get();
        return (int)
                Math.min(
                        Integer.MAX_VALUE,
                        Math.max(KolliderConfig.CONDENSER_PARTICLE_BUFFER.get(), perCoil));
    }

    /** Speed upgrades currently installed, exposed for the side panel. */
    public int speedUpgrades() {
        return upgrades.get(Upgrade.SPEED);
    }

    /** Energy upgrades currently installed, exposed for the side panel. */
    public int energyUpgrades() {
        return upgrades.get(Upgrade.ENERGY);
    }

    /** Particles per second (fractional): the sum of each coil's rate, scaled by the
     *  global rate multiplier and the speed upgrades. Public for the side-panel readout. */
    public double particleRate() {
        double sum = 0;
        for (var e : structure().coils().entrySet()) {
            sum += e.getKey().coilRate() * e.getValue();
        }
        return sum * KolliderConfig.CONDENSER_RATE_MULTIPLIER.get() * KolliderConfig.speedMultiplier(speedUpgrades());
    }

    /** Total energy drawn per tick: the sum of each coil's draw, scaled by the energy
     *  multiplier and the upgrades. Public for the side-panel readout. */
    public int energyPerTick() {
        double sum = 0;
        for (var e : structure().coils().entrySet()) {
            sum += e.getKey().coilEnergy() * (double) e.getValue();
        }
        sum *= KolliderConfig.CONDENSER_ENERGY_MULTIPLIER.get()
                        * KolliderConfig.energyMultiplier(speedUpgrades(), energyUpgrades());
        // The draw rounds up, so a 10.2 FE/t sum costs 11, and it is capped at Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(sum));
    }

    /** Water mB consumed (and steam mB produced) per tick: tied to the current energy draw
     *  by the configured mB-per-kFE ratio, at least 1. */
    public int waterPerTick() {
        // Because of the floor of 1, a running core always drains at least 1 mB per tick. With a
        // draw of 100 FE/t and a ratio of 1, the result is 0.1, which rounds up to 1.
        return (int)
                Math.max(
                        1,
                        Math.ceil(
                                energyPerTick() * KolliderConfig.CONDENSER_WATER_PER_KFE.get() / 1000.0));
    }

    @Override
    protected void tickFormed() {
        upgrades.tick();
        // Atomic particles buffer into the output inventory first (independent of the
        // core's power/water state, so they drain even while the reaction is off).
        if (buffered > 0) {
            int before = buffered;
            List<ItemStack> s = new ArrayList<>();
            // The buffer is offered in stacks of at most 64, so 150 particles become 64, 64 and
            // 22. Whatever doesn't fit stays in `buffered`.
            for (int left = buffered; left > 0; left -= 64) s.add(new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), Math.min(64, left)));
            buffered = Handlers.insertRest(output, s, false);
            // Only persist when the count actually moved; a full buffer would otherwise re-save every tick.
            if (buffered != before) {
                setChanged();
            }
        }

        // When switched off, the core still empties its buffer but produces nothing and cools by 2
        // per tick.
        if (!enabled) { idle(MachineStatus.OFF, 2); return; }

        int ept = energyPerTick(), wpt = waterPerTick();
        boolean powered = energy.getEnergyStored() >= ept;
        // Missing water is reported ahead of a full steam tank.
        MachineStatus coolant = water.getFluidAmount() < wpt ? MachineStatus.NO_WATER
                : steam.space() < wpt ? MachineStatus.STEAM_FULL : null;
        // Coolant is checked before output space and power, so a powered core with no coolant
        // heats up even when its output is full.
        if (coolant != null) {
            // Power is spent with no output and no cooling, so heat climbs every tick. Without
            // power, or with meltdown disabled, the core only idles and cools.
            if (powered && KolliderConfig.CONDENSER_MELTDOWN.get()) {
                energy.use(ept); heat += KolliderConfig.CONDENSER_HEAT_PER_TICK.get();
                status = MachineStatus.OVERHEATING; setVisual(false);
                // Meltdown resets heat only on the server.
                if (heat >= MAX_HEAT) meltdown();
                setChanged();
            } else {
                idle(coolant, 2); // can't produce, but not burning either
            }
            return;
        }
        // A full output buffer is reported ahead of missing power.
        if (buffered >= particleCapacity()) { idle(MachineStatus.OUTPUT_FULL, 2); return; }
        if (!powered) { idle(MachineStatus.NO_ENERGY, 2); return; }

        energy.use(ept);
        water.drain(wpt, IFluidHandler.FluidAction.EXECUTE);
        steam.fill(wpt);
        // Running cools by 10 per tick, compared with 2 while idle.
        heat = Math.max(0, heat - 10); // actively cooled while it runs
        // The per-second rate is spread over 20 ticks; fractions carry over in `progress`
        // so low rates still produce.
        progress += particleRate() / 20.0;
        int made = (int) progress;
        if (made > 0) {
            progress -= made;
            // The long sum caps the buffer at Integer.MAX_VALUE instead of wrapping negative.
            buffered = (int) Math.min(Integer.MAX_VALUE, (long) buffered + made);
        }
        status = MachineStatus.RUNNING; setVisual(true); setChanged();
    }

    private void idle(MachineStatus s, int cooling) {
        // Heat never drops below 0.
        status = s; heat = Math.max(0, heat - cooling); setVisual(false);
    }

    /** Resets the heat and hands the structure to {@link Meltdown}; server side only. */
    private void meltdown() {
        if (!(level instanceof ServerLevel server)) return;
        heat = 0;
        Meltdown.start(server, structure(), worldPosition);
    }

    /** Set the synced visual flags (active = producing; alarm = high heat) and push a sync packet only
     *  when one changed — otherwise setVisual runs every tick and floods sync packets. */
    private void setVisual(boolean want) {
        boolean wantAlarm = heat >= ALARM_HEAT;
        if (want != active || wantAlarm != clientAlarm) {
            active = want; clientAlarm = wantAlarm; sync();
        }
    }

    @Override
    protected void onUnformed() {
        setVisual(false);
    }

    @Override
    public void clientTick() {
        super.clientTick();
        // Effects show only while formed. The flags come from the synced state, not from local
        // heat.
        if (level == null || !isFormed()) return;
        var rnd = level.random;
        double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 0.5, z = worldPosition.getZ() + 0.5;
        // Glow appears on roughly 1 tick in 4 while active, and lava on 1 in 3 while the alarm is
        // up.
        if (active && rnd.nextInt(4) == 0) level.addParticle(ParticleTypes.GLOW, x + rnd.nextGaussian() * 0.3, y + rnd.nextDouble(), z + rnd.nextGaussian() * 0.3, 0, 0.02, 0);
        if (clientAlarm) {
            level.addParticle(ParticleTypes.LARGE_SMOKE, x + rnd.nextGaussian() * 0.6, y + rnd.nextDouble() * 4, z + rnd.nextGaussian() * 0.6, 0, 0.05, 0);
            if (rnd.nextInt(3) == 0) level.addParticle(ParticleTypes.LAVA, x, y + 1, z, 0, 0, 0);
        }
    }

    public boolean enabled() { return enabled; }
    public void setEnabled(boolean on) { enabled = on; setChanged(); }

    /** Handle an upgrade button (shared handling via {@link UpgradeButtons}) or an
     *  Activate/SCRAM button. */
    public void onButton(int id) {
        // Ids claimed by UpgradeButtons never reach Activate/SCRAM.
        if (UpgradeButtons.handle(upgrades, id)) return;
        if (id == BUTTON_ACTIVATE) setEnabled(true);
        else if (id == BUTTON_SCRAM) setEnabled(false);
    }

    public boolean active() { return active; }
    public boolean alarm() { return clientAlarm; }
    public int heat() { return heat; }

    /** Set the heat level directly, clamped to 0..MAX_HEAT. */
    public void setHeat(int heat) { this.heat = Math.max(0, Math.min(MAX_HEAT, heat)); }

    public KEnergy energy() { return energy; }
    public FluidTank water() { return water; }
    public SteamTank steam() { return steam; }
    public ItemStackHandler output() { return output; }
    public KUpgrades upgrades() { return upgrades; }
    /** Forward the upgrade card to the menu's slot + tooltip clicks. */
    @Override public KUpgrades upgradesOrNull() { return upgrades; }
    public MachineStatus status() { return status; }
    public int buffered() { return buffered; }
    /** Set the buffered particle count directly, never below zero. */
    public void setBuffered(int b) { buffered = Math.max(0, b); setChanged(); }

    /** Fill the water tank to capacity. */
    public void fillWater() {
        water.setFluid(new FluidStack(Fluids.WATER, water.getCapacity()));
    }

    // ── ControllerBlockEntity sides ─────────────────────────────────────────────
    @Override @Nullable public IItemHandler portItems(Part port) { return port == Part.CONDENSER_OUTPUT ? outputView : null; }
    @Override @Nullable public IEnergyStorage portEnergy(Part port) { return port == Part.CONDENSER_INPUT ? energy : null; }
    @Override @Nullable public IFluidHandler portFluid(Part port) { return port == Part.CONDENSER_INPUT ? water : null; }
    @Override @Nullable public IChemicalHandler portChemical(Part port) { return port == Part.CONDENSER_OUTPUT ? steam : null; }

    /** The 21 values synced to the menu. */
    public final ContainerData data =
            new SplitData(CondenserMenu.DATA_INTS) {
                @Override
                protected int value(int i) {
                    return switch (i) {
                        case 0 -> energy.getEnergyStored();
                        case 1 -> energy.getMaxEnergyStored();
                        case 2 -> water.getFluidAmount();
                        case 3 -> water.getCapacity();
                        case 4 -> (int) steam.amount();
                        case 5 -> (int) steam.capacity();
                        // This sends the carried fraction of the next particle as 0–99.
                        case 6 -> (int) (progress * 100);
                        // The screen receives an ordinal, so reordering MachineStatus changes what
                        // it shows.
                        case 7 -> status.ordinal();
                        case 8 -> heat;
                        case 9 -> structure().coilCount();
                        case 10 -> (int) Math.min(Integer.MAX_VALUE, Math.round(particleRate() * 100)); // particles/sec × 100 (2dp)
                        case 11 -> buffered;
                        case 12 -> energyPerTick();
                        case 13 -> structure().sizeX();
                        case 14 -> structure().sizeZ();
                        case 15 -> structure().sizeY();
                        case 16 -> enabled ? 1 : 0; // on/off toggle for the screen
                        case 17 -> speedUpgrades();
                        case 18 -> energyUpgrades();
                        case 19 -> upgrades.get(Upgrade.MUFFLING);
                        case 20 -> (int) Math.round(upgrades.progress() * 100);
                        default -> 0;
                    };
                }
            };

    @Override
    public Component getDisplayName() {
        return Component.translatable("gui.kollider.condenser");
    }

    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new CondenserMenu(id, inv, this, data);
    }

    // ── persistence + client sync ───────────────────────────────────────────────
    @Override
    protected void saveAdditional(CompoundTag t, HolderLookup.Provider r) {
        super.saveAdditional(t, r);
        // Capacities are saved so that loading can restore them before the amounts.
        t.putInt("energy", energy.getEnergyStored());
        t.putInt("energyCapacity", energy.getMaxEnergyStored());
        t.putInt("tankCapacity", water.getCapacity());
        t.put("water", water.writeToNBT(r, new CompoundTag()));
        t.putLong("steam", steam.amount());
        t.put("output", output.serializeNBT(r));
        t.put("upgrades", upgrades.save(r));
        t.putDouble("progress", progress);
        t.putInt("buffered", buffered);
        t.putInt("heat", heat);
        t.putBoolean("enabled", enabled);
    }

    @Override
    protected void loadAdditional(CompoundTag t, HolderLookup.Provider r) {
        super.loadAdditional(t, r);
        // The card is loaded only when present and otherwise keeps its current state.
        if (t.contains("upgrades")) upgrades.load(t.getCompound("upgrades"), r);
        // Restore the saved capacities first so the stored amounts fit.
        if (t.contains("energyCapacity")) energy.setCapacity(t.getInt("energyCapacity"));
        if (t.contains("tankCapacity")) {
            water.setCapacity(t.getInt("tankCapacity"));
            steam.setCapacity(t.getInt("tankCapacity"));
        }
        energy.set(t.getInt("energy"));
        water.readFromNBT(r, t.getCompound("water"));
        steam.set(t.getLong("steam"));
        output.deserializeNBT(r, t.getCompound("output"));
        progress = t.getDouble("progress");
        buffered = t.getInt("buffered");
        heat = t.getInt("heat");
        // When the key is absent, the core loads as switched on.
        enabled = !t.contains("enabled") || t.getBoolean("enabled");
    }

    @Override
    protected void writeSync(CompoundTag t, HolderLookup.Provider r) {
        super.writeSync(t, r);
        t.putBoolean("active", active);
        // The alarm is derived from heat here rather than from the cached flag.
        t.putBoolean("alarm", heat >= ALARM_HEAT);
        // min is null when there is no structure, and the client then clears its bounds and shows
        // no sparkles.
        if (structure().min() != null) {
            t.putLong("min", structure().min().asLong());
            t.putLong("max", structure().max().asLong());
        }
    }

    @Override
    protected void readSync(CompoundTag t, HolderLookup.Provider r) {
        super.readSync(t, r);
        active = t.getBoolean("active");
        clientAlarm = t.getBoolean("alarm");
        clientMin = t.contains("min") ? BlockPos.of(t.getLong("min")) : null;
        clientMax = t.contains("max") ? BlockPos.of(t.getLong("max")) : null;
    }

    @Override
    protected List<BlockPos> sparkleCells() {
        // There are no sparkles until both bounds have been synced.
        if (clientMin == null || clientMax == null) return List.of();
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(clientMin, clientMax)) {
            // Only cells on the faces of the bounding box are kept, so a 3×3×3 box yields 26 of
            // its 27 cells.
            if (pos.getX() == clientMin.getX() || pos.getX() == clientMax.getX()
                    || pos.getY() == clientMin.getY() || pos.getY() == clientMax.getY()
                    || pos.getZ() == clientMin.getZ() || pos.getZ() == clientMax.getZ()) {
                // betweenClosed reuses one mutable position, so each kept cell must be copied.
                out.add(pos.immutable());
            }
        }
        return out;
    }

    public List<ItemStack> drops() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < output.getSlots(); i++) out.add(output.getStackInSlot(i));
        out.addAll(upgrades.drops());
        return out;
    }
}
