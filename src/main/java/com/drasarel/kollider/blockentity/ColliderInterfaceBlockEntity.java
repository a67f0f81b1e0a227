/*
 * Runs a ring-shaped collider multiblock with two modes: disintegrate turns input items into
 * atomic particle items, and synthesize spends stored particles to build the chosen recipe's item.
 * Each formed tick, tickFormed adds work equal to speed() to progress, pays for it from an energy
 * buffer sized to the ring, and completes operations once progress reaches duration.
 * onStructureChanged derives the channel set, the ring bounds and the storage sizes from the
 * scanned structure. setVisual and sync push the running state, speed, item and ring bounds to the
 * client, where clientTick animates spin and spawns effects along ringPoint.
 */
package com.drasarel.kollider.blockentity;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.Kollider;
import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.menu.ColliderMenu;
import com.drasarel.kollider.multiblock.ColliderStructure;
import com.drasarel.kollider.multiblock.Part;
import com.drasarel.kollider.multiblock.Probe;
import com.drasarel.kollider.multiblock.StructureResult;
import com.drasarel.kollider.recipe.AtomicMassRecipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class ColliderInterfaceBlockEntity extends ControllerBlockEntity {
    public static final int MAX_UPGRADES = 8;
    /**
     * Caps how many operations the completion loop in tickFormed may finish in one tick; whatever
     * progress remains after the cap is clamped to one duration.
     */
    public static final int MAX_OPS_PER_TICK = 16;
    public enum Mode { DISINTEGRATE, SYNTHESIZE }

    /**
     * Starts at the configured capacity; resizeStorage and loadAdditional later replace the
     * capacity with a ring-sized one.
     */
    private final KEnergy energy = new KEnergy(
            KolliderConfig.COLLIDER_ENERGY_CAPACITY.get(), KolliderConfig.COLLIDER_MAX_INPUT.get());
    /**
     * Nine input slots; each change marks the block entity dirty so the contents are saved.
     */
    private final ItemStackHandler input = new ItemStackHandler(9) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
    };
    private final ItemStackHandler output = new ItemStackHandler(9) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
    };
    /**
     * Accepts speed, energy and muffling upgrades. On every change the callback resizes storage,
     * because energyCapacity depends on the energy upgrade count.
     */
    private final KUpgrades upgrades = new KUpgrades(
            EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING), () -> {
        setChanged();
        resizeStorage();
        syncMuffling();
    });
    /**
     * Adapter that exposes the particles field to ParticleSlots, so the port views and the machine
     * share one pool.
     */
    private final ParticleSlots.Store particleStore = new ParticleSlots.Store() {
        @Override public int particles() { return particles; }
        @Override public int particleCapacity() { return ColliderInterfaceBlockEntity.this.particleCapacity(); }
        @Override public int addParticles(int amount, boolean simulate) {
            // Adds no more than the free room and never a negative amount. With capacity 1000, 990
            // stored and 50 offered, it adds 10; a simulated call only reports that number.
            int n = Math.max(0, Math.min(amount, particleCapacity() - particles));
            if (!simulate && n > 0) { particles += n; setChanged(); }
            return n;
        }
        @Override public int takeParticles(int amount, boolean simulate) {
            // Takes no more than what is stored, so the count cannot go below zero.
            int n = Math.max(0, Math.min(amount, particles));
            if (!simulate && n > 0) { particles -= n; setChanged(); }
            return n;
        }
    };
    /**
     * Views handed to the port parts. Input can only be inserted and output only extracted, and
     * the output view's last condition is true only in disintegrate mode.
     */
    private final IItemHandler inputView =
            new ParticleSlots(Handlers.insertOnly(input), particleStore, () -> true, () -> false);
    private final IItemHandler outputView =
            new ParticleSlots(Handlers.extractOnly(output), particleStore, () -> false,
                    () -> mode() == Mode.DISINTEGRATE);

    private Mode mode = Mode.DISINTEGRATE;
    /**
     * Recipe chosen for synthesis; it stays null until a target button or setTarget sets it.
     */
    @Nullable private ResourceLocation target;
    /**
     * Recipe the current progress belongs to; when tickFormed picks a different recipe, progress
     * restarts from zero.
     */
    @Nullable private ResourceLocation current;
    private int progress;
    /**
     * Ticks per operation at a speed of one; tickFormed reloads it from config every tick.
     */
    private int duration;
    private MachineStatus status = MachineStatus.IDLE;
    private int statusArg;
    private int particles;

    /**
     * Inner rectangle of the channel, one block in from its X and Z extremes and one block above
     * its lowest Y; the client needs it for rendering and effects.
     */
    private int ringMinX, ringMinZ, ringMaxX, ringMaxZ, ringY;
    private boolean active;
    /**
     * Single item shown circling the ring while running, taken from the input or the recipe
     * result.
     */
    private ItemStack racing = ItemStack.EMPTY;
    private int clientSpeed;
    /**
     * spin goes from 0 to 1; the prev values let the renderer interpolate between ticks.
     */
    private float spin, prevSpin;
    private double spinPhase, prevSpinPhase;
    private double helixPhase, prevHelixPhase;

    /**
     * Counts consecutive ticks without work, so a stall shorter than VISUAL_OFF_DELAY does not
     * switch the visuals off.
     */
    private int idleTicks;
    private static final int VISUAL_OFF_DELAY = 20;

    public ColliderInterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(KRegistry.COLLIDER_INTERFACE_BE.get(), pos, state);
    }

    @Override
    protected StructureResult validate(Probe probe) {
        // Delegates the shape check with the configured minimum and maximum side lengths.
        return ColliderStructure.validate(probe, worldPosition,
                KolliderConfig.COLLIDER_MIN_SIDE.get(), KolliderConfig.COLLIDER_MAX_SIDE.get());
    }

    /**
     * Damage type that hurtIntruders resolves from the registry each time it hits.
     */
    public static final ResourceKey<DamageType> DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    Kollider.rl("collider"));
    /** The collision channel cells of the formed collider. */
    private Set<BlockPos> channelSet = Set.of();
    /**
     * Particle capacity read from the save; particleCapacity uses it as a floor only while
     * unformed, and resizeStorage clears it.
     */
    private int loadedParticleCapacity;

    /**
     * Anything alive inside the channel is hurt while the collider runs; invulnerability
     * frames are reset so the hit lands every tick.
     */
    private void hurtIntruders() {
        // Does nothing unless the collider is active and both the channel and the structure bounds
        // are known.
        if (!active || level == null || channelSet.isEmpty() || structure().min() == null) return;
        // The search covers the whole structure box, but the filter keeps only entities whose
        // block position is a channel cell.
        List<LivingEntity> victims =
                level.getEntitiesOfClass(LivingEntity.class,
                        structure().box(), entity -> entity.isAlive()
                                && channelSet.contains(entity.blockPosition()));
        if (victims.isEmpty()) return;
        var source = new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(DAMAGE));
        for (var entity : victims) {
            entity.invulnerableTime = 0;
            entity.hurt(source, 20.0F);
        }
    }

    @Override
    protected void onStructureChanged() {
        // Copied into a HashSet so the per-tick membership test in hurtIntruders is a lookup
        // rather than a list scan.
        channelSet = new HashSet<>(structure().channel());
        if (structure().formed()) resizeStorage();
        List<BlockPos> ch = structure().channel();
        // An empty channel leaves the earlier ring bounds in place.
        if (ch.isEmpty()) return;
        // Example: channel X from 10 to 20 gives ringMinX 11 and ringMaxX 19.
        ringMinX = ch.stream().mapToInt(Vec3i::getX).min().orElse(0) + 1;
        ringMaxX = ch.stream().mapToInt(Vec3i::getX).max().orElse(0) - 1;
        ringMinZ = ch.stream().mapToInt(Vec3i::getZ).min().orElse(0) + 1;
        ringMaxZ = ch.stream().mapToInt(Vec3i::getZ).max().orElse(0) - 1;
        ringY = ch.stream().mapToInt(Vec3i::getY).min().orElse(0) + 1;
    }

    public int speedUpgrades() { return upgrades.get(Upgrade.SPEED); }
    public int energyUpgrades() { return upgrades.get(Upgrade.ENERGY); }

    public int particleCapacity() {
        // Until a scan can count the ring again: the configured floor, or the capacity
        // loaded from disk.
        if (!structure().formed())
            return Math.max(KolliderConfig.COLLIDER_PARTICLE_CAPACITY.get(), loadedParticleCapacity);
        // Example: ring length 40 at 100 per block with a floor of 1000 gives 4000. The long
        // product cannot overflow before it is clamped to int.
        long perBlock = (long) structure().ringLength()
                * KolliderConfig.COLLIDER_PARTICLES_PER_RING_BLOCK.get();
        return (int) Math.min(Integer.MAX_VALUE,
                Math.max(KolliderConfig.COLLIDER_PARTICLE_CAPACITY.get(), perBlock));
    }

    /**
     * Forge energy the ring can store. Scales with ring size like the particle pool, and
     * with the installed energy upgrades: each one adds a third of the base capacity.
     */
    public int energyCapacity() {
        // Example: floor 100000 against 40 × 5000 = 200000 gives 200000, and three energy upgrades
        // double it to 400000.
        long perBlock = (long) structure().ringLength()
                * KolliderConfig.COLLIDER_ENERGY_PER_RING_BLOCK.get();
        double cap = Math.max(KolliderConfig.COLLIDER_ENERGY_CAPACITY.get(), perBlock)
                * (1.0 + energyUpgrades() / 3.0);
        return (int) Math.min(Integer.MAX_VALUE, cap);
    }

    /**
     * Energy one operation of {@code r} costs with the current energy upgrades.
     */
    public int energyPerOperation(AtomicMassRecipe r) {
        // Rounded up and kept at least 1, so the division by opEnergy in tickFormed never divides
        // by zero.
        return (int) Math.max(1, Math.ceil(
                r.energy() * KolliderConfig.energyMultiplier(0, energyUpgrades())));
    }

    /**
     * Sizes the energy buffer to the formed ring and clamps stored particles to the new
     * capacity.
     */
    private void resizeStorage() {
        if (!structure().formed()) return;
        // Once the ring is measured, the saved floor stops applying.
        loadedParticleCapacity = 0;
        energy.setCapacity(energyCapacity());
        // If the ring shrank, stored particles above the new capacity are discarded.
        particles = Math.min(particles, particleCapacity());
    }

    /**
     * Ring length, multiplied by the coil and speed upgrade bonuses.
     */
    public int speed() {
        // Example: length 40, two coil rings at bonus 0.25 and four speed upgrades at 0.5 give 40
        // × 1.5 × 3 = 180. An unformed structure gives 0.
        var s = structure();
        if (!s.formed()) return 0;
        double mult = (1.0 + s.coilRings() * KolliderConfig.COLLIDER_COIL_BONUS.get())
                * (1.0 + speedUpgrades() * KolliderConfig.COLLIDER_UPGRADE_BONUS.get());
        return (int) Math.round(s.ringLength() * mult);
    }

    /**
     * Builds a fresh sorted list on each call: fewest particles first, ties broken by id text.
     * onButton maps target button indices onto this order.
     */
    public List<RecipeHolder<AtomicMassRecipe>> recipes() {
        if (level == null) return List.of();
        List<RecipeHolder<AtomicMassRecipe>> list = new ArrayList<>(
                level.getRecipeManager().getAllRecipesFor(KRegistry.ATOMIC_MASS_TYPE.get()));
        list.sort(Comparator.comparingInt((RecipeHolder<AtomicMassRecipe> h) -> h.value().particles())
                .thenComparing(h -> h.id().toString()));
        return list;
    }

    @Nullable
    public RecipeHolder<AtomicMassRecipe> targetRecipe() {
        // Returns null when no target is set or the recipe no longer exists.
        if (target == null) return null;
        return recipes().stream().filter(h -> h.id().equals(target)).findFirst().orElse(null);
    }

    @Override
    protected void tickFormed() {
        upgrades.tick();
        hurtIntruders();
        RecipeHolder<AtomicMassRecipe> recipe = null;
        int inputSlot = -1;
        List<ItemStack> results = new ArrayList<>();

        // Takes slots in order; the first non-empty stack that matches a recipe's item, including
        // components, decides both the recipe and the slot.
        if (mode == Mode.DISINTEGRATE) {
            List<RecipeHolder<AtomicMassRecipe>> all = recipes();
            for (int i = 0; i < input.getSlots() && recipe == null; i++) {
                ItemStack s = input.getStackInSlot(i);
                if (s.isEmpty()) continue;
                for (var h : all)
                    if (ItemStack.isSameItemSameComponents(h.value().item(), s)) {
                        recipe = h;
                        inputSlot = i;
                        break;
                    }
            }
            // Splits the particle yield into stacks of at most 64; for example, 150 gives 64, 64
            // and 22.
            if (recipe != null)
                for (int left = recipe.value().particles(); left > 0; left -= 64)
                    results.add(new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), Math.min(64, left)));
        } else {
            // Loose particle items are swept in first, so they count toward the check below.
            absorbParticles();
            recipe = targetRecipe();
            // Synthesis needs the recipe's full particle count in store.
            if (recipe != null && particles < recipe.value().particles()) recipe = null;
            if (recipe != null) results.add(recipe.value().item().copy());
        }

        // With nothing to do, progress is dropped; the stalls further down keep it.
        if (recipe == null) {
            setStatus(MachineStatus.NO_INPUT, 0);
            progress = 0;
            setVisual(false, ItemStack.EMPTY);
            return;
        }
        if (!recipe.id().equals(current)) {
            current = recipe.id();
            progress = 0;
        }
        AtomicMassRecipe r = recipe.value();

        int spd = speed();
        // The status argument carries the speed the recipe needs, for display.
        if (spd < r.minSpeed()) {
            setStatus(MachineStatus.TOO_SLOW, r.minSpeed());
            setVisual(false, ItemStack.EMPTY);
            return;
        }
        duration = KolliderConfig.COLLIDER_BASE_TICKS.get();
        // Checked before any energy is spent, so a full output costs nothing.
        if (!canDeliver(results)) {
            setStatus(MachineStatus.OUTPUT_FULL, 0);
            setVisual(false, ItemStack.EMPTY);
            return;
        }

        // Energy is drawn each tick in proportion to the work done; when the buffer is
        // short, the work shrinks to what the stored energy covers.
        int opEnergy = energyPerOperation(r);
        // Example: opEnergy 1000, speed 180, duration 200 costs 900 per tick. With only 450
        // stored, done becomes 450 × 200 / 1000 = 90, all 450 is used, and the status is LOW_POWER
        // at 50%.
        long perTick = (long) Math.ceil((double) opEnergy * spd / duration);
        int done = spd;
        if (perTick > energy.getEnergyStored()) {
            done = (int) ((long) energy.getEnergyStored() * duration / opEnergy);
            perTick = energy.getEnergyStored();
        }
        // done is zero when the stored energy cannot cover even one unit of work.
        if (done <= 0) {
            setStatus(MachineStatus.NO_ENERGY, 0);
            setVisual(false, ItemStack.EMPTY);
            return;
        }
        energy.use((int) perTick);
        if (done < spd) setStatus(MachineStatus.LOW_POWER, done * 100 / spd);
        else setStatus(MachineStatus.RUNNING, 0);
        // The circling item is a single copy of the input being consumed, or the item being
        // synthesized.
        setVisual(true, mode == Mode.DISINTEGRATE
                ? input.getStackInSlot(inputSlot).copyWithCount(1) : r.item().copy());

        progress += done;
        int ops = 0;
        // Example: 100 carried plus 180 done makes 280 against a duration of 200, so one operation
        // runs and 80 carries over. Each pass rechecks room in the output.
        while (progress >= duration && ops < MAX_OPS_PER_TICK && canDeliver(results)) {
            if (mode == Mode.DISINTEGRATE) {
                // The slot is checked again each pass because an earlier pass may have emptied it.
                if (!ItemStack.isSameItemSameComponents(input.getStackInSlot(inputSlot), r.item()))
                    break;
                input.extractItem(inputSlot, 1, false);
            } else {
                if (particles < r.particles()) break;
                particles -= r.particles();
            }
            deliver(results);
            progress -= duration;
            ops++;
        }
        // If the cap, a full output or missing input stopped the loop, no more than one
        // operation's worth of progress is banked.
        progress = Math.min(progress, duration);
        setChanged();
    }

    /**
     * Would the output take everything? In disintegration, what doesn't fit may instead
     * be kept as stored particles if there is room for it.
     */
    private boolean canDeliver(List<ItemStack> results) {
        // left is the count insertRest could not place. In disintegrate mode, those leftover
        // particle items may instead go into the store if it has room.
        int left = Handlers.insertRest(output, results, true);
        return left == 0 || mode == Mode.DISINTEGRATE
                && left <= particleCapacity() - particles;
    }

    private void deliver(List<ItemStack> results) {
        int left = Handlers.insertRest(output, results, false);
        // Leftover particle items go into the store, limited by its capacity.
        if (mode == Mode.DISINTEGRATE) particles = Math.min(particleCapacity(), particles + left);
    }

    /** Sweep loose particle items from the input into the particle store. */
    private void absorbParticles() {
        int cap = particleCapacity();
        // Stops as soon as the store is full, and takes from each slot only as much as fits.
        for (int i = 0; i < input.getSlots() && particles < cap; i++) {
            if (input.getStackInSlot(i).is(KRegistry.ATOMIC_PARTICLE.get()))
                particles += input.extractItem(i, cap - particles, false).getCount();
        }
    }

    private void setVisual(boolean on, ItemStack item) {
        // Turning off while active waits for VISUAL_OFF_DELAY consecutive idle calls; turning on
        // applies at once.
        if (on) idleTicks = 0;
        else if (++idleTicks < VISUAL_OFF_DELAY && active) return;
        int spd = on ? speed() : 0;
        // A sync goes out only when the active flag, speed or shown item actually changes.
        if (on != active || spd != clientSpeed || !ItemStack.isSameItemSameComponents(item, racing)) {
            active = on;
            racing = item;
            clientSpeed = spd;
            sync();
        }
    }

    @Override
    protected void onUnformed() {
        // Skips the idle delay so the visuals switch off immediately when the structure breaks.
        idleTicks = VISUAL_OFF_DELAY;
        setVisual(false, ItemStack.EMPTY);
    }

    @Override
    public void clientTick() {
        super.clientTick();
        prevSpin = spin;
        prevSpinPhase = spinPhase;
        prevHelixPhase = helixPhase;
        // Spins up by 0.015 per tick, about 67 ticks to full, and winds down by 0.01, 100 ticks to
        // stop.
        spin = active ? Math.min(1f, spin + 0.015f) : Math.max(0f, spin - 0.01f);
        spinPhase += spin * VISUAL_SPEED;
        helixPhase += spin * HELIX_SPEED;
        // No effects at low spin or before the ring bounds have arrived.
        if (level == null || spin <= 0.05f || ringMaxX <= ringMinX) return;
        var rnd = level.random;
        // Example: at full spin on a perimeter of 80, sparks is 1.6, giving one spark plus a
        // second with a 60% chance.
        double sparks = spin * (0.6 + perimeter() / 80.0);
        for (int i = 0; i < (int) sparks + (rnd.nextDouble() < sparks % 1 ? 1 : 0); i++) {
            double[] p = ringPoint(rnd.nextDouble() * perimeter());
            // Gaussian jitter of 0.4 scatters sparks around the ring's centre line at ringY + 0.5.
            level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                    p[0] + rnd.nextGaussian() * 0.4, ringY + 0.5 + rnd.nextGaussian() * 0.4,
                    p[1] + rnd.nextGaussian() * 0.4,
                    rnd.nextGaussian() * 0.02, rnd.nextGaussian() * 0.02, rnd.nextGaussian() * 0.02);
        }
        if (rnd.nextFloat() < spin * 0.5f) {
            double[] p = ringPoint(rnd.nextDouble() * perimeter());
            level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, p[0], ringY + 0.5, p[1],
                    0, 0.01, 0);
        }
    }

    // --- geometry for the renderer --------------------------------------------------

    /** Phase advance per tick at full spin. */
    public static final float VISUAL_SPEED = 0.35f;
    public static final float HELIX_SPEED = 0.04f;

    /**
     * Linear interpolation between the last two ticks for smooth rendering.
     */
    public float spin(float partialTick) {
        return prevSpin + (spin - prevSpin) * partialTick;
    }

    public double spinPhase(float partialTick) {
        return prevSpinPhase + (spinPhase - prevSpinPhase) * partialTick;
    }

    public double helixPhase(float partialTick) {
        return prevHelixPhase + (helixPhase - prevHelixPhase) * partialTick;
    }

    public double perimeter() {
        // Perimeter of the rectangle through the ring's block centres; for example, X 11 to 19 and
        // Z 5 to 15 give 2 × (8 + 10) = 36.
        return 2 * ((ringMaxX - ringMinX) + (ringMaxZ - ringMinZ));
    }

    /** Point on the ring at distance d (block centres, travelling +X, +Z, -X, -Z). */
    public double[] ringPoint(double d) {
        double[] p = new double[2]; // {x, z}
        double w = ringMaxX - ringMinX, h = ringMaxZ - ringMinZ;
        double per = perimeter();
        // Wraps d into [0, perimeter), so negative distances work too.
        d = ((d % per) + per) % per;
        double x, z;
        // Example with width 8 and depth 10: d = 12 falls on the second side, at x = ringMaxX and
        // z = ringMinZ + 4.
        if (d < w) { x = ringMinX + d; z = ringMinZ; }
        else if (d < w + h) { x = ringMaxX; z = ringMinZ + (d - w); }
        else if (d < 2 * w + h) { x = ringMaxX - (d - w - h); z = ringMaxZ; }
        else { x = ringMinX; z = ringMaxZ - (d - 2 * w - h); }
        p[0] = x + 0.5; p[1] = z + 0.5;
        return p;
    }

    public boolean active() { return active; }
    public float spin() { return spin; }
    public ItemStack racing() { return racing; }
    public int ringY() { return ringY; }
    /**
     * False until ring bounds are derived or synced, while they are all zero.
     */
    public boolean hasRing() { return ringMaxX > ringMinX; }

    @Override
    protected List<BlockPos> sparkleCells() {
        // Shell of the box one block out from the ring line on every axis.
        if (!hasRing()) return List.of();
        return ColliderStructure.shell(new ColliderStructure.Shape(
                ringMinX - 1, ringY - 1, ringMinZ - 1, ringMaxX + 1, ringY + 1, ringMaxZ + 1));
    }
    public double ringCentreX() { return (ringMinX + ringMaxX) / 2.0 + 0.5; }
    public double ringCentreZ() { return (ringMinZ + ringMaxZ) / 2.0 + 0.5; }

    /** The ring with two blocks of margin on every side. */
    public AABB ringBounds() {
        // The AABB maximum is exclusive and a block spans one unit, so +3 gives two blocks past
        // the last ring block, matching the -2 below.
        return new AABB(ringMinX - 2, ringY - 2, ringMinZ - 2,
                ringMaxX + 3, ringY + 3, ringMaxZ + 3);
    }

    // --- GUI ------------------------------------------------------------------------

    private void setStatus(MachineStatus s, int arg) {
        status = s;
        statusArg = arg;
    }

    /** Server side of every button the collider has. */
    public void onButton(int id) {
        // Upgrade buttons are tried first; the remaining ids are the collider's own.
        if (UpgradeButtons.handle(upgrades, id))
            return;
        if (id == BUTTON_MODE) {
            mode = mode == Mode.DISINTEGRATE ? Mode.SYNTHESIZE : Mode.DISINTEGRATE;
        } else if (id >= TARGET_BUTTON) {
            var all = recipes();
            int i = id - TARGET_BUTTON;
            if (i >= all.size()) return;
            target = all.get(i).id();
        } else {
            return;
        }
        // A mode or target change restarts progress and pushes the new state to clients.
        progress = 0;
        setChanged();
        sync();
    }

    public static final int BUTTON_MODE = 0;
    public static final int TARGET_BUTTON = 100;

    public KEnergy energy() { return energy; }
    public ItemStackHandler input() { return input; }
    public ItemStackHandler output() { return output; }
    public KUpgrades upgrades() { return upgrades; }
    @Override public KUpgrades upgradesOrNull() { return upgrades; }
    public MachineStatus status() { return status; }
    public int statusArg() { return statusArg; }
    public int progress() { return progress; }
    public Mode mode() { return mode; }
    @Nullable public ResourceLocation target() { return target; }
    public int particles() { return particles; }
    /**
     * Clamps to between zero and the current capacity.
     */
    public void setParticles(int value) {
        particles = Math.max(0, Math.min(particleCapacity(), value));
        setChanged();
    }
    /**
     * Unlike the mode button, this does not reset progress.
     */
    public void setMode(Mode mode) { this.mode = mode; setChanged(); sync(); }
    public void setTarget(@Nullable ResourceLocation target) { this.target = target; setChanged(); sync(); }

    @Override @Nullable
    public IItemHandler portItems(Part port) {
        // Items enter only through the input port and leave only through the output port; energy
        // enters only through the input port.
        return port == Part.COLLIDER_INPUT ? inputView
                : port == Part.COLLIDER_OUTPUT ? outputView : null;
    }

    @Override @Nullable
    public IEnergyStorage portEnergy(Part port) {
        return port == Part.COLLIDER_INPUT ? energy : null;
    }

    /**
     * Indices 0 to 16 are the values the menu reads, so their order must match the order
     * ColliderMenu expects.
     */
    public final ContainerData data = new SplitData(ColliderMenu.DATA_INTS) {
        @Override protected int value(int i) {
            var s = structure();
            return switch (i) {
                case 0 -> energy.getEnergyStored();
                case 1 -> energy.getMaxEnergyStored();
                case 2 -> progress;
                case 3 -> duration;
                case 4 -> speed();
                case 5 -> status.ordinal();
                case 6 -> statusArg;
                case 7 -> mode.ordinal();
                case 8 -> s.sizeX();
                case 9 -> s.sizeZ();
                case 10 -> s.coilRings();
                case 11 -> particles;
                case 12 -> particleCapacity();
                case 13 -> energyUpgrades();
                case 14 -> speedUpgrades();
                case 15 -> upgrades.get(Upgrade.MUFFLING);
                // Upgrade progress is sent as a whole percentage.
                case 16 -> (int) Math.round(upgrades.progress() * 100);
                default -> 0;
            };
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.kollider.collider_interface");
    }

    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ColliderMenu(id, inv, this, data);
    }

    @Override
    protected void writeSync(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSync(tag, registries);
        if (target != null) tag.putString("target", target.toString());
        // readSync accepts this array only when it holds exactly five values, and otherwise keeps
        // its old bounds.
        tag.putIntArray("ring", new int[] {ringMinX, ringMinZ, ringMaxX, ringMaxZ, ringY});
        tag.putBoolean("active", active);
        tag.putInt("speed", clientSpeed);
        // Left out when empty; readSync treats a missing entry as EMPTY.
        if (!racing.isEmpty()) tag.put("racing", racing.save(registries));
    }

    @Override
    protected void readSync(CompoundTag tag, HolderLookup.Provider registries) {
        super.readSync(tag, registries);
        // A missing or unparseable target becomes null.
        target = tag.contains("target") ? ResourceLocation.tryParse(tag.getString("target")) : null;
        int[] ring = tag.getIntArray("ring");
        if (ring.length == 5) {
            ringMinX = ring[0]; ringMinZ = ring[1]; ringMaxX = ring[2]; ringMaxZ = ring[3]; ringY = ring[4];
        }
        active = tag.getBoolean("active");
        clientSpeed = tag.getInt("speed");
        racing = tag.contains("racing")
                ? ItemStack.parseOptional(registries, tag.getCompound("racing")) : ItemStack.EMPTY;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energy.getEnergyStored());
        // Written out, because the capacity grows with the ring and the upgrades - the
        // buffer has to come back whole before the next structure scan can size it.
        tag.putInt("energyCapacity", energy.getMaxEnergyStored());
        // Saved so loadAdditional can restore it as the capacity floor while the structure is
        // unformed.
        tag.putInt("particleCapacity", particleCapacity());
        tag.put("input", input.serializeNBT(registries));
        tag.put("output", output.serializeNBT(registries));
        tag.put("upgrades", upgrades.save(registries));
        tag.putString("mode", mode.name());
        if (target != null) tag.putString("target", target.toString());
        if (current != null) tag.putString("current", current.toString());
        tag.putInt("progress", progress);
        tag.putInt("particles", particles);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The capacity is restored before the stored energy is set, so the saved amount comes back
        // whole.
        if (tag.contains("energyCapacity")) energy.setCapacity(tag.getInt("energyCapacity"));
        // Serves as the particle capacity floor until a scan sizes the ring again.
        loadedParticleCapacity = tag.getInt("particleCapacity");
        energy.set(tag.getInt("energy"));
        input.deserializeNBT(registries, tag.getCompound("input"));
        output.deserializeNBT(registries, tag.getCompound("output"));
        upgrades.load(tag.getCompound("upgrades"), registries);
        // Any value other than SYNTHESIZE, including a missing one, falls back to DISINTEGRATE.
        mode = tag.getString("mode").equals(Mode.SYNTHESIZE.name()) ? Mode.SYNTHESIZE : Mode.DISINTEGRATE;
        target = tag.contains("target") ? ResourceLocation.tryParse(tag.getString("target")) : null;
        current = tag.contains("current") ? ResourceLocation.tryParse(tag.getString("current")) : null;
        progress = tag.getInt("progress");
        particles = tag.getInt("particles");
    }

    /**
     * Collects every input and output slot, empty ones included, plus the upgrade drops; stored
     * particles are not part of the list.
     */
    public List<ItemStack> drops() {
        List<ItemStack> out = new ArrayList<>();
        for (var h : List.of(input, output))
            for (int i = 0; i < h.getSlots(); i++) out.add(h.getStackInSlot(i));
        out.addAll(upgrades.drops());
        return out;
    }
}
