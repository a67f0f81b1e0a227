/*
 * Builds the collider ring and the condenser tower block by block inside an empty test area, then
 * checks how they form, run, fail and move energy, items, fluids and chemicals through their
 * ports. Each test passes `h::setBlock` to `StructureBuilder` at `ORIGIN`, which places the
 * structure in template-relative coordinates. The test then schedules checks with `runAtTickTime`,
 * `succeedWhen` or `onEachTick`, reading state from the controller block entity or from
 * capabilities that the world exposes at port positions. Most checks start at tick 25 or later so
 * the controller has had ticks to validate the structure first. `KolliderConfig` values and
 * `Meltdown`'s pending count are global, so a test that changes them affects whatever runs in the
 * same server.
 */
package com.drasarel.kollider.gametest;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.Kollider;
import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.block.ConnectingBlock;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.Handlers;
import com.drasarel.kollider.blockentity.KUpgrades;
import com.drasarel.kollider.blockentity.MachineStatus;
import com.drasarel.kollider.blockentity.Meltdown;
import com.drasarel.kollider.blockentity.UpgradeButtons;
import com.drasarel.kollider.conduit.ConduitBlock;
import com.drasarel.kollider.conduit.ConduitBlockEntity;
import com.drasarel.kollider.conduit.ConduitMode;
import com.drasarel.kollider.multiblock.FormedStructures;
import com.drasarel.kollider.multiblock.Part;
import com.drasarel.kollider.multiblock.StructureBuilder;
import com.drasarel.kollider.recipe.AtomicMassRecipe;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

@GameTestHolder("kollider")
@PrefixGameTestTemplate(false)
public class KolliderGameTests {

    /**
     * Every test uses this template. Its 24x8x24 volume is just big enough for the largest builds
     * here. A 20x20x7 condenser at `ORIGIN` reaches x and z 21 and y 7. The two 9x9 colliders in
     * the speed test start at x/z 1 and 12, so the second ends at 20.
     */
    private static final String EMPTY = "empty_24x8x24";
    /**
     * Structures are anchored one block in from the template corner on every axis. The positions
     * held in a `Built` are relative like this one, so they go through `h.absolutePos` before any
     * raw world lookup.
     */
    private static final BlockPos ORIGIN = new BlockPos(1, 1, 1);

    /**
     * Builds a square ring, passing `size` as both dimensions, with `coils` coil rings and
     * optional glass. The returned `Built` holds the relative controller, input and output
     * positions.
     */
    private static StructureBuilder.Built collider(GameTestHelper h, int size, int coils,
                                                   boolean glass) {
        return StructureBuilder.collider(h::setBlock, ORIGIN, size, size, coils, glass);
    }

    /**
     * Casts whatever block entity sits at the ring's controller position. If the controller block
     * was replaced, the cast throws, and inside a scheduled check that fails the test.
     */
    private static ColliderInterfaceBlockEntity colliderBe(GameTestHelper h,
                                                           StructureBuilder.Built b) {
        return (ColliderInterfaceBlockEntity) h.getBlockEntity(b.controller());
    }

    /**
     * Resolves a block from another mod's registry by namespace and path, so the tests need no
     * compile-time block fields from that mod.
     */
    private static Block mek(String ns, String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(ns, path));
    }

    /**
     * Sums the counts of every stack of `item` across all slots, however they are spread. For
     * example, nine slots holding 64 each give 576.
     */
    private static int count(IItemHandler h, Item item) {
        int n = 0;
        for (int i = 0; i < h.getSlots(); i++) {
            if (h.getStackInSlot(i).is(item)) n += h.getStackInSlot(i).getCount();
        }
        return n;
    }

    // --- Structures ---------------------------------------------------------

    @GameTest(template = EMPTY)
    public static void colliderFormsMinimalRing(GameTestHelper h) {
        // A 9x9 ring with no coil rings and no glass is expected to be the smallest accepted ring.
        // The checks below expect a ring length of 24, exactly two ports, and a speed equal to the
        // ring length when there are no coils or upgrades.
        var b = collider(h, 9, 0, false);
        // `succeedWhen` runs the lambda every tick until it completes without a failed assertion,
        // so forming may take several ticks and the test still passes.
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertTrue(be.structure().formed(),
                    "not formed: " + be.structure().error() + " @ " + be.structure().errorPos());
            h.assertTrue(be.structure().ringLength() == 24, "ring length " + be.structure().ringLength());
            h.assertTrue(be.structure().ports().size() == 2, "ports " + be.structure().ports());
            h.assertTrue(be.speed() == 24, "speed " + be.speed());
        });
    }

    @GameTest(template = EMPTY)
    public static void colliderFormsLargeRectangle(GameTestHelper h) {
        // Width and depth are passed separately here, so a 20 by 12 rectangle checks that
        // non-square rings form and report each dimension correctly.
        var b = StructureBuilder.collider(h::setBlock, ORIGIN, 20, 12, 0, false);
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertTrue(be.structure().formed(), "not formed: " + be.structure().error());
            h.assertTrue(be.structure().sizeX() == 20 && be.structure().sizeZ() == 12, "size");
        });
    }

    @GameTest(template = EMPTY)
    public static void colliderRejectsTooSmallRing(GameTestHelper h) {
        // A 7x7 ring is two blocks short of the 9x9 in the first test.
        var b = collider(h, 7, 0, false);
        // The negative checks run once at a fixed tick, after the controller has had time to
        // validate. A `succeedWhen` could pass on a "not formed" state before any validation had
        // run.
        h.runAtTickTime(30, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertFalse(be.structure().formed(), "7x7 ring should be below the default minimum");
            h.assertTrue(be.structure().error().contains("too small"), "error: " + be.structure().error());
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void colliderBreaksWhenHullRemoved(GameTestHelper h) {
        // Shows the full lifecycle: the structure forms, the input port exposes an item
        // capability, one wall is broken, and then both the formed state and the port capability
        // must go away.
        var b = collider(h, 9, 0, false);
        // The structure must be formed before the wall block east of the controller is replaced
        // with stone; otherwise the later "should unform" check would prove nothing.
        h.runAtTickTime(25, () -> {
            h.assertTrue(colliderBe(h, b).structure().formed(), "should form first");
            // Ports carry capabilities while formed.
            h.assertTrue(h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                            h.absolutePos(b.input()), null) != null,
                    "input exposes items while formed");
            // Knock out a wall block.
            h.setBlock(b.controller().east(), Blocks.STONE);
        });
        // Tick 60 gives the controller 35 ticks to notice the stone and drop the formed state.
        h.runAtTickTime(60, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertFalse(be.structure().formed(), "should unform");
            // `errorPos` is compared with the absolute position of the stone, so the structure
            // reports world coordinates, not template-relative ones.
            h.assertTrue(be.structure().errorPos() != null
                            && be.structure().errorPos().equals(h.absolutePos(b.controller().east())),
                    "error should point at the stone, got " + be.structure().error()
                            + " @ " + be.structure().errorPos());
            // And the ports stopped being capabilities.
            h.assertTrue(h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                            h.absolutePos(b.input()), null) == null,
                    "ports go dead when unformed");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void colliderAcceptsGlassOnFaceCentres(GameTestHelper h) {
        // With the glass flag set, the builder puts glass where the test name says it goes, on
        // face centres, and the ring must still form.
        var b = collider(h, 9, 0, true);
        h.succeedWhen(() -> h.assertTrue(colliderBe(h, b).structure().formed(),
                "glass on face centres: " + colliderBe(h, b).structure().error()));
    }

    @GameTest(template = EMPTY)
    public static void colliderRejectsGlassOnTubeEdge(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // Reactor glass on an edge of the tube.
        BlockPos edge = b.controller().offset(0, 2, 1).west();
        // Puts reactor glass at a tube edge next to the controller on an otherwise glassless ring.
        // The error message is expected to mention glass, so the validator names the faulty
        // material, not only the position.
        h.setBlock(edge, mek("mekanismgenerators", "reactor_glass"));
        h.runAtTickTime(30, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertFalse(be.structure().formed(), "glass on an edge must not form");
            h.assertTrue(be.structure().error().contains("glass"), "error: " + be.structure().error());
            h.succeed();
        });
    }

    // --- Coils + operation --------------------------------------------------

    @GameTest(template = EMPTY)
    public static void colliderCountsCoilRings(GameTestHelper h) {
        // Two complete coil rings on a 9x9 ring double the speed from 24 to 48.
        var b = collider(h, 9, 2, false);
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertTrue(be.structure().formed(), "not formed: " + be.structure().error());
            h.assertTrue(be.structure().coilRings() == 2, "coil rings " + be.structure().coilRings());
            // The expected 48 is twice the 24 from the coil-less ring in the first test.
            h.assertTrue(be.speed() == 48, "speed " + be.speed());
        });
    }

    @GameTest(template = EMPTY)
    public static void colliderIgnoresIncompleteCoilRings(GameTestHelper h) {
        var b = collider(h, 9, 2, false);
        // Replacing one block at `ORIGIN.offset(4, 0, 8)` with plain hull breaks one of the two
        // coil rings, while its other coils stay in place.
        h.setBlock(ORIGIN.offset(4, 0, 8), KRegistry.COLLIDER_HULL.get()); // break one of the coil rings
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            // Loose coils are still "in the shell" so it forms, but only the complete
            // ring counts.
            h.assertTrue(be.structure().formed(), "loose coils are still valid shell: " + be.structure().error());
            // Incomplete coil rings add nothing to `coilRings`, even though the loose coils still
            // count as valid shell.
            h.assertTrue(be.structure().coilRings() == 1, "only the complete ring counts, got " + be.structure().coilRings());
        });
    }

    // --- Atomic Particle synthesis ------------------------------------------

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderSynthesizesPromethiumOnlyWhenFast(GameTestHelper h) {
        // Starts from the 48-speed ring with two coil rings, so that even after the upgrades below
        // it stays far below what promethium needs.
        var b = collider(h, 9, 2, false);
        h.runAtTickTime(25, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            be.setTarget(Kollider.rl("atomic_mass/promethium_ingot"));
            be.energy().set(1_000_000);
            be.setParticles(512);
        });
        // `statusArg` holds the required speed that goes with `TOO_SLOW`: 1200 here, against the
        // machine's 48.
        h.runAtTickTime(40, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertTrue(be.status() == MachineStatus.TOO_SLOW && be.statusArg() == 1200,
                    "promethium needs speed 1200, got " + be.status() + " " + be.statusArg());
            // 8 speed upgrades take it to 144... still short. The machine
            // must report it needs more, not silently produce nothing.
            be.upgrades().set(Upgrade.SPEED, 8);
            // Eight speed upgrades triple the speed: 48 × 3 = 144.
            h.assertTrue(be.speed() == 144, "speed " + be.speed()); // 48*3
        });
        h.runAtTickTime(60, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            // Adding upgrades must not switch the status away from `TOO_SLOW` while the speed is
            // still short of 1200.
            h.assertTrue(be.status() == MachineStatus.TOO_SLOW, "144 < 1200 must stay too slow");
            be.setParticles(0);
            h.succeed();
        });
    }

    // --- Disintegration through the ports -----------------------------------

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderDisintegratesThroughPorts(GameTestHelper h) {
        // No mode is set, so this test relies on the collider's default mode turning input items
        // into particles.
        var b = collider(h, 9, 0, false);
        h.runAtTickTime(25, () -> {
            IEnergyStorage energy = h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                    h.absolutePos(b.input()), null);
            IItemHandler in = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                    h.absolutePos(b.input()), null);
            h.assertTrue(energy != null && in != null, "input port capabilities");
            // 100,000 FE goes in through the input port's own energy capability, not through the
            // block entity, so the port's routing into the controller is tested as well.
            energy.receiveEnergy(100_000, false);
            // `insertItemStacked` returns whatever the handler could not take; an empty remainder
            // means the single redstone was accepted.
            ItemStack rest = ItemHandlerHelper.insertItemStacked(in, new ItemStack(Items.REDSTONE, 1), false);
            h.assertTrue(rest.isEmpty(), "input accepted items");
        });
        // 8 particles per redstone.
        h.succeedWhen(() -> {
            IItemHandler out = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                    h.absolutePos(b.output()), null);
            h.assertTrue(out != null, "output port");
            // Disintegrating one redstone yields 8 particles, matching the 8-per-redstone cost
            // that synthesis uses in the next test.
            h.assertTrue(count(out, KRegistry.ATOMIC_PARTICLE.get()) == 8,
                    "expected 8 particles from one redstone");
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderSynthesizesTarget(GameTestHelper h) {
        // 17 particles -> 2x redstone at 8 particles each, 1 left over.
        var b = collider(h, 9, 0, false);
        // Particle items placed straight into input slot 0 must leave the slot and become stored
        // particles before synthesis can use them.
        h.runAtTickTime(25, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            be.setTarget(Kollider.rl("atomic_mass/redstone"));
            be.energy().set(1_000_000);
            // Pre-load particles as an item.
            be.input().insertItem(0, new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), 17), false);
        });
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            // An input count of 0 proves the items were absorbed into storage rather than left
            // waiting in the slot.
            h.assertTrue(count(be.input(), KRegistry.ATOMIC_PARTICLE.get()) == 0,
                    "particle items are absorbed into storage");
            h.assertTrue(count(be.output(), Items.REDSTONE) == 2,
                    "expected 2 redstone, status " + be.status());
            h.assertTrue(be.particles() == 1, "8 particles per redstone, 1 left in storage, got " + be.particles());
        });
    }

    /**
     * Default mode again: the diamond is disintegrated, and the ring must first reach the
     * diamond's speed threshold.
     */
    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderNeedsSpeedUpgradesForDiamond(GameTestHelper h) {
        // diamond needs speed 70, ring speed is 24.
        var b = collider(h, 9, 0, false);
        h.runAtTickTime(25, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            be.energy().set(1_000_000);
            // One diamond goes into input slot 0 directly on the block entity, bypassing the port.
            be.input().insertItem(0, new ItemStack(Items.DIAMOND), false);
        });
        h.runAtTickTime(40, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            // At speed 24 the status reports `TOO_SLOW` with a required speed of 70.
            h.assertTrue(be.status() == MachineStatus.TOO_SLOW && be.statusArg() == 70,
                    "diamond needs speed 70, status " + be.status());
            // Eight upgrades take 24 to 72, which clears the threshold of 70 by 2.
            be.upgrades().set(Upgrade.SPEED, 8); // 24 -> 72
            h.assertTrue(be.speed() == 72, "8 upgrades triple the speed, got " + be.speed());
        });
        // Once the speed suffices, the diamond is processed and 256 particles reach the output.
        h.succeedWhen(() -> h.assertTrue(
                count(colliderBe(h, b).output(), KRegistry.ATOMIC_PARTICLE.get()) == 256,
                "256 particles from a diamond"));
    }

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderOverflowsParticlesIntoStorage(GameTestHelper h) {
        // Particles are not items. The particle slot is a visual gauge, full at 64;
        // anything beyond goes straight into storage, which is what counts.
        var b = collider(h, 9, 0, false);
        // A 10,000,000 FE buffer is set so energy can never be the limit here; only output space
        // matters.
        h.runAtTickTime(25, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            be.energy().set(10_000_000);
            // Nine slots at 63 each hold 567 particles, one short of the 576 that nine full slots
            // of 64 would hold.
            for (int i = 0; i < 9; i++) be.output().setStackInSlot(i, new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), 63));
            be.input().insertItem(0, new ItemStack(Items.REDSTONE, 2), false);
        });
        // Two redstone make 16 particles. Nine of them top each slot up to 64 (576 in total), and
        // the remaining 7 must go to internal storage rather than being lost or stalling the
        // machine.
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertTrue(count(be.output(), KRegistry.ATOMIC_PARTICLE.get()) == 576,
                    "output topped up, got " + count(be.output(), KRegistry.ATOMIC_PARTICLE.get()));
            // 16 made, 9 absorbed into the gauge, 7 in storage.
            h.assertTrue(be.particles() == 7, "overflow stored, got " + be.particles()
                    + ", status " + be.status());
        });
    }

    /**
     * No energy is set at tick 25, so the only supply is the trickle added every tick below.
     */
    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderRunsSlowerInsteadOfStallingWhenUnderpowered(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // Synthesis of diamond with 10,000 stored particles and eight speed upgrades, so particles
        // and speed are ample and only energy is short.
        h.runAtTickTime(25, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            be.setTarget(Kollider.rl("atomic_mass/diamond"));
            be.setParticles(10_000);
            be.upgrades().set(Upgrade.SPEED, 8);
            // Drain it faster than the input refills it.
        });
        // `onEachTick` runs from the start of the test. The capability lookup can return null
        // before the ports exist, so the energy is only offered once the input port answers.
        h.onEachTick(() -> {
            IEnergyStorage in = h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                    h.absolutePos(b.input()), null);
            // 30 FE per tick is the entire supply for the test.
            if (in != null) in.receiveEnergy(30, false); // a trickle, far below the draw
        });
        // By tick 240 the machine must report `LOW_POWER` yet still be active and have finished at
        // least one diamond, so it throttles rather than stopping.
        h.runAtTickTime(240, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            // It stays LOW, and still produces diamonds -- just slower.
            h.assertTrue(be.status() == MachineStatus.LOW_POWER,
                    "expected low power, got " + be.status());
            h.assertTrue(be.active(), "visuals must stay on while it keeps working");
            h.assertTrue(count(be.output(), Items.DIAMOND) >= 1, "still producing, got "
                    + count(be.output(), Items.DIAMOND));
            h.succeed();
        });
    }

    /**
     * Shows that the input port pulls energy from a neighbouring creative energy cube when that
     * cube does not push.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void creativeCubeNextToInputPowersCollider(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // The cube sits directly north of the input port.
        BlockPos cubePos = b.input().north();
        BlockState state = mek("mekanism", "creative_energy_cube").defaultBlockState();
        // Scans the block state for a direction property named "facing" and turns it south, so the
        // cube's front points at the input port to its south.
        for (Property<?> prop : state.getProperties()) {
            if (prop instanceof DirectionProperty dp && dp.getName().equals("facing"))
                state = state.setValue(dp, Direction.SOUTH);
        }
        h.setBlock(cubePos, state);

        long[] last = new long[1];
        // At tick 5 the cube is filled, its energy front is set to output, and ejection is
        // switched off, so any energy that arrives must have been pulled by the input port.
        h.runAtTickTime(5, () -> {
            TileEntityEnergyCube cube = (TileEntityEnergyCube) h.getBlockEntity(cubePos);
            // `Long.MAX_VALUE` means the cube cannot run dry during the test.
            cube.getEnergyContainer().setEnergy(Long.MAX_VALUE);
            ConfigInfo info = cube.getConfig().getConfig(TransmissionType.ENERGY);
            info.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
            info.setEjecting(false);
            // The side configuration was changed after the capability could have been cached, so
            // the cached lookups for the cube's position are invalidated to make them see the new
            // output side.
            h.getLevel().invalidateCapabilities(h.absolutePos(cubePos));
        });
        // By tick 30 the collider's buffer must be full, which can only have come from pulling.
        h.runAtTickTime(30, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertTrue(be.energy().getEnergyStored() == be.energy().getMaxEnergyStored(),
                    "the input pulled the buffer full, got " + be.energy().getEnergyStored());
            // Drain it and check how much the cube delivers in one tick.
            be.energy().set(0);
        });
        // One tick after the buffer was emptied at tick 30, at least 5,000,000 FE must have come
        // back, which fixes a minimum per-tick pull rate.
        h.runAtTickTime(31, () -> {
            int got = colliderBe(h, b).energy().getEnergyStored();
            h.assertTrue(got >= 5_000_000, "refilled " + got + " FE in one tick");
            h.succeed();
        });
    }

    // --- Condenser ----------------------------------------------------------

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void condenserMakesParticlesAndSteam(GameTestHelper h) {
        // Uses the builder's default condenser, whose tower holds 3x3 coil layers at heights 1 to
        // 3 (the same layers the mixed-coil test below overwrites).
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.structure().formed(),
                    "condenser not formed: " + be.structure().error() + " @ " + be.structure().errorPos());
            // Energy and water both through the input port.
            IEnergyStorage energy = h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                    h.absolutePos(b.input()), null);
            // Energy and water both enter through the same input port, so it must expose an energy
            // capability and a fluid capability together.
            IFluidHandler fluid = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,
                    h.absolutePos(b.input()), null);
            h.assertTrue(energy != null && fluid != null, "input port capabilities");
            // Four inserts of 100,000 FE each, 400,000 in total.
            for (int i = 0; i < 4; i++) energy.receiveEnergy(100_000, false);
            // The full 16,000 mB of water must be accepted, while lava is refused entirely, so the
            // tank only takes water.
            h.assertTrue(fluid.fill(new FluidStack(Fluids.WATER, 16000), IFluidHandler.FluidAction.EXECUTE) == 16000,
                    "water accepted");
            h.assertTrue(fluid.fill(new FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE) == 0,
                    "lava rejected");
        });
        h.succeedWhen(() -> {
            IItemHandler out = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK,
                    h.absolutePos(b.output()), null);
            // Steam is read through Mekanism's chemical capability at the output port, the same
            // port that hands out the particles.
            IChemicalHandler steam = h.getLevel().getCapability(
                    mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                    h.absolutePos(b.output()), null);
            h.assertTrue(out != null && steam != null, "output port capabilities");
            h.assertTrue(count(out, KRegistry.ATOMIC_PARTICLE.get()) >= 1, "a particle was condensed");
            // `SIMULATE` only peeks at what could be extracted, so the check leaves the steam in
            // place.
            h.assertTrue(steam.extractChemical(Long.MAX_VALUE, Action.SIMULATE)
                    .is(MekanismChemicals.STEAM.get()), "steam produced");
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void condenserPushesSteamIntoPressurizedTube(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // A Mekanism basic pressurized tube sits directly east of the condenser output.
        BlockPos tube = b.output().east();
        h.setBlock(tube, mek("mekanism", "basic_pressurized_tube"));
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            be.energy().set(1_000_000);
            // Energy and water are set directly on the controller, bypassing the ports, so the
            // only thing under test is steam leaving the output.
            be.fillWater();
        });
        h.succeedWhen(() -> {
            // The tube's chemical handler is queried from its east side, and its first tank must
            // hold steam, so the condenser has pushed steam into it.
            IChemicalHandler t = h.getLevel().getCapability(
                    mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                    h.absolutePos(tube), Direction.EAST);
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // On failure the message shows the tube contents, the condenser status and its stored
            // steam amount, which tells whether steam was never made or was made but not pushed.
            h.assertTrue(t != null && t.getChemicalInTank(0).is(MekanismChemicals.STEAM.get()),
                    "steam reached the tube (tube " + String.valueOf(t == null ? "null" : t.getChemicalInTank(0))
                            + ", condenser status " + be.status() + ", steam "
                            + be.steam().amount() + ")");
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void condenserMeltsDownWithoutWater(GameTestHelper h) {
        // The blast power lives in a global config, so it stays at 3.0 for every test in the
        // server until this test restores it.
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // A smaller blast power for this test; set back once it has gone off.
        KolliderConfig.CONDENSER_EXPLOSION_POWER.set(3.0);
        // Full power and no water at tick 25 is the condition that makes the condenser overheat.
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            be.energy().set(1_000_000); // full power, no water
        });
        h.runAtTickTime(45, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // Twenty ticks later the status must be `OVERHEATING` with heat already above 0.
            h.assertTrue(be.status() == MachineStatus.OVERHEATING && be.heat() > 0,
                    "powered without water must heat up, got " + be.status() + " " + be.heat());
            // Jumps the heat to 995 so the meltdown comes within the timeout rather than after the
            // long climb from 0.
            be.setHeat(995); // skip the ramp
        });
        // The assertions throw until the blasts have cleared the blocks, so everything after them
        // runs only on the tick they first pass.
        h.succeedWhen(() -> {
            // The whole thing is gone: controller, hull, and every coil.
            h.assertBlockNotPresent(KRegistry.CONDENSER_INTERFACE.get(), b.controller());
            h.assertBlockNotPresent(KRegistry.TECHNETIUM_COIL.get(), ORIGIN.offset(1, 2, 1));
            h.assertBlockNotPresent(KRegistry.PROMETHIUM_HULL.get(), ORIGIN.offset(1, 4, 1));
            // `Meltdown` tracks scheduled blasts globally, and 0 pending means the whole staggered
            // sequence has finished.
            h.assertTrue(Meltdown.pending() == 0, "every blast went off");
            // The blast power is restored only after every assertion above has passed, which is
            // also the value the meltdown plan test passes in.
            KolliderConfig.CONDENSER_EXPLOSION_POWER.set(6.0);
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void condenserStaysCoolWithWater(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            be.energy().set(1_000_000);
            be.fillWater();
            // Starts at heat 300 with water and power, so the test checks cooling rather than
            // merely staying at 0.
            be.setHeat(300);
        });
        // Ninety-five ticks later the heat must be 0 and the status `RUNNING`.
        h.runAtTickTime(120, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.status() == MachineStatus.RUNNING, "running, got " + be.status());
            h.assertTrue(be.heat() == 0, "cooling brings heat down, got " + be.heat());
            h.succeed();
        });
    }

    /**
     * Shows that speed upgrades shorten each synthesis operation, so output grows with speed.
     */
    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void colliderSpeedScalesSynthesis(GameTestHelper h) {
        // Two machines side by side: the faster one makes more in the same time.
        var slow = StructureBuilder.collider(h::setBlock, new BlockPos(1, 1, 1), 9, 9, 0, false);
        // The second ring starts at (12, 1, 12) so that its 9x9 footprint ends at 20 and never
        // overlaps the first ring, which ends at 9.
        var fast = StructureBuilder.collider(h::setBlock, new BlockPos(12, 1, 12), 9, 9, 0, false);
        h.runAtTickTime(25, () -> {
            // Both machines get identical mode, target, energy and particles, so the only
            // difference is the upgrades added below.
            for (var b : new StructureBuilder.Built[]{ slow, fast }) {
                ColliderInterfaceBlockEntity be = colliderBe(h, b);
                be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
                be.setTarget(Kollider.rl("atomic_mass/cobblestone"));
                be.energy().set(10_000_000);
                be.setParticles(10_000);
            }
            // Only the fast ring gets upgrades, which triples its speed from 24 to 72.
            colliderBe(h, fast).upgrades().set(Upgrade.SPEED, 8);
        });
        h.runAtTickTime(225, () -> {
            // Two hundred ticks after setup the slow ring has made 2 cobblestone and the fast one
            // 6, three times as many for three times the speed.
            int a = count(colliderBe(h, slow).output(), Items.COBBLESTONE);
            int c = count(colliderBe(h, fast).output(), Items.COBBLESTONE);
            // The slow one finished 2, the fast one 6 -- three times as much,
            // from eight upgrades.
            h.assertTrue(a == 2 && c == 6, "slow made " + a + ", fast made " + c);
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void condenserAcceptsPortsOnAnyHullAndMixedCoils(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // Move an input and the output onto other hull walls, and mix two coil
        // types up the tower. It must still form.
        h.setBlock(ORIGIN.offset(0, 4, 0), KRegistry.CONDENSER_OUTPUT.get());
        // Together with the output moved up onto the `(0, 4, 0)` corner column, this adds a second
        // input in the opposite bottom corner, so the structure has 4 ports: the builder's 2 and
        // these 2.
        h.setBlock(ORIGIN.offset(2, 0, 2), KRegistry.CONDENSER_INPUT.get());
        // Rebuilds the three 3x3 coil layers as oganesson, americium and oganesson, which gives 18
        // oganesson coils and 9 americium coils.
        for (int dx = 0; dx < 3; dx++) for (int dz = 0; dz < 3; dz++) {
            h.setBlock(ORIGIN.offset(dx, 1, dz), KRegistry.OGANESSON_COIL.get());
            h.setBlock(ORIGIN.offset(dx, 2, dz), KRegistry.AMERICIUM_COIL.get());
            h.setBlock(ORIGIN.offset(dx, 3, dz), KRegistry.OGANESSON_COIL.get());
        }
        h.succeedWhen(() -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.structure().formed(), "not formed: "
                    + be.structure().error() + " @ " + be.structure().errorPos());
            h.assertTrue(be.structure().ports().size() == 4, "ports " + be.structure().ports().size());
            // `coils` is a map from coil part to count, and `getOrDefault` turns a missing type
            // into 0, so a type that was never counted fails the check.
            h.assertTrue(be.structure().coils().getOrDefault(Part.OGANESSON_COIL, 0) == 18
                            && be.structure().coils().getOrDefault(Part.AMERICIUM_COIL, 0) == 9,
                    "coils counted per type: " + be.structure().coils());
            // The rate of 43.2 for this mix is compared with a 0.01 tolerance to allow for
            // floating-point sums.
            h.assertTrue(Math.abs(be.particleRate() - 43.2) < 0.01, "rate " + be.particleRate());
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void condenserTier3IsFaster(GameTestHelper h) {
        // Fill the tower with Oganesson.
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // Fills all three 3x3 layers, y 1 to 3, with oganesson: 27 coils.
        for (int dy = 1; dy <= 3; dy++) for (int dx = 0; dx < 3; dx++) for (int dz = 0; dz < 3; dz++) {
            h.setBlock(ORIGIN.offset(dx, dy, dz), KRegistry.OGANESSON_COIL.get());
        }
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            be.energy().set(1_000_000);
            be.fillWater();
        });
        // Counts particles 100 ticks after water and power were supplied.
        h.runAtTickTime(125, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // Adds the internal buffer to the output slots, so the count holds wherever the
            // particles are currently sitting.
            int n = count(be.output(), KRegistry.ATOMIC_PARTICLE.get()) + be.buffered();
            // The window of 255 to 272 around the expected ~270 allows for a partly finished
            // particle.
            h.assertTrue(n >= 255 && n <= 272, "expected ~270 particles, got " + n);
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void condenserScalesWithSize(GameTestHelper h) {
        // Builds a 5 by 6 footprint, 7 high, with technetium coils.
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN, 5, 6, 7, KRegistry.TECHNETIUM_COIL.get());
        h.succeedWhen(() -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.structure().formed(), "5x6x7 not formed: "
                    + be.structure().error() + " @ " + be.structure().errorPos());
            // 150 coils equals 5 × 6 × (7 − 2): every column of the footprint holds coils on all
            // layers except the bottom and top, the same formula the max-demand test uses.
            h.assertTrue(be.structure().coilCount() == 150, "coils " + be.structure().coilCount());
            // 52.5 spread over 150 coils works out to 0.35 each.
            h.assertTrue(Math.abs(be.particleRate() - 52.5) < 1e-6, "rate " + be.particleRate());
            // 7,500,000 FE over 150 coils works out to 50,000 each, so the buffer grows with the
            // tower.
            h.assertTrue(be.energy().getMaxEnergyStored() == 7_500_000,
                    "energy buffer scales, got " + be.energy().getMaxEnergyStored());
        });
    }

    @GameTest(template = EMPTY)
    public static void condenserUpgradesScaleRateAndEnergy(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // The rate and draw without upgrades are taken first, so each later assertion compares
            // ratios and does not depend on the tower's absolute numbers.
            double rate = be.particleRate();
            int energy = be.energyPerTick();
            // Eight speed upgrades give 10 times the rate but 100 times the draw.
            be.upgrades().set(Upgrade.SPEED, 8);
            h.assertTrue(Math.abs(be.particleRate() - rate * 10.0) < 1e-6,
                    "8 speed upgrades = 10x rate, got " + be.particleRate());
            h.assertTrue(be.energyPerTick() == energy * 100,
                    "and 100x energy, got " + be.energyPerTick());
            // And an Energy Upgrade cuts that back: 8 of them is a tenth.
            be.upgrades().set(Upgrade.ENERGY, 8);
            // Adding eight energy upgrades to the eight speed upgrades takes the draw from 100
            // times back down to 10 times the base.
            h.assertTrue(be.energyPerTick() == energy * 10,
                    "8 energy upgrades cut that 10x, got " + be.energyPerTick());
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void condenserWorksWithCircuitCoils(GameTestHelper h) {
        // A 3x3x5 tower has three coil layers of 9, so 27 basic circuit coils; at 0.03 each that
        // gives 0.81.
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN, 3, 3, 5, KRegistry.BASIC_CIRCUIT_COIL.get());
        h.succeedWhen(() -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.structure().formed(), "not formed: " + be.structure().error());
            h.assertTrue(Math.abs(be.particleRate() - 0.81) < 1e-6, "27 basic circuit coils x 0.03, got " + be.particleRate());
        });
    }

    // --- Textures and ports -------------------------------------------------

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void formedStructureConnectsTextures(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // The wall block directly east of the controller is the one inspected for its
        // connected-texture flags.
        BlockPos hull = b.controller().east();
        h.runAtTickTime(25, () -> {
            BlockState s = h.getBlockState(hull);
            // `ConnectingBlock.side(dir)` is a boolean property per face. When formed, the wall
            // joins the block above but keeps its border on the north, outer face.
            h.assertTrue(s.getValue(ConnectingBlock.side(Direction.UP)), "wall connects upwards");
            // The outer face keeps its border.
            h.assertFalse(s.getValue(ConnectingBlock.side(Direction.NORTH)), "outer face keeps its border");
            // Break the controller and every neighbour must forget it.
            h.setBlock(b.controller(), Blocks.AIR);
        });
        h.runAtTickTime(30, () -> {
            BlockState s = h.getBlockState(hull);
            // Five ticks after the controller is removed, the wall's up connection must be cleared
            // again.
            h.assertFalse(s.getValue(ConnectingBlock.side(Direction.UP)), "borders return when broken");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void anyBlockFindsItsStructure(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        h.succeedWhen(() -> {
            ServerLevel level = h.getLevel();
            // An absolute position on the ring far from the controller.
            var far = h.absolutePos(ORIGIN.offset(9, 4, 8));
            // `==` checks that `FormedStructures.at` resolves this far hull to the very controller
            // block entity instance the test reads.
            h.assertTrue(FormedStructures.at(level, far)
                    == colliderBe(h, b), "far hull opens the collider GUI");
            // `covers` answers for a point 1.1 blocks above the hull but not for one 4 blocks
            // above it, so it reaches only a little way over the structure.
            h.assertTrue(FormedStructures.covers(level,
                    far.getX() + 0.5, far.getY() + 1.1, far.getZ() + 0.5),
                    "no spawning on top of the ring");
            h.assertFalse(FormedStructures.covers(level,
                    far.getX() + 0.5, far.getY() + 4, far.getZ() + 0.5),
                    "high above is fine");
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void runningColliderKillsWhateverIsInside(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // A pig in the tube.
        Pig pig = h.spawn(EntityType.PIG, ORIGIN.offset(5, 1, 2));
        // Sets up a running synthesis of cobblestone with 1000 particles and 1,000,000 FE; the pig
        // spawned earlier is inside the tube.
        h.runAtTickTime(25, () -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            be.setTarget(Kollider.rl("atomic_mass/cobblestone"));
            be.energy().set(1_000_000);
            be.setParticles(1000);
        });
        // Passes once the pig is no longer alive.
        h.succeedWhen(() -> h.assertTrue(!pig.isAlive(),
                "the pig should be smashed into Atomic Particles"));
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void creativeCableCarriesEnergy(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // creative energy cube -> cable -> cable -> cable -> collider input
        BlockPos c1 = b.input().north(), c2 = c1.north(), c3 = c2.north(), cubePos = c3.north();
        // Three creative cables run north from the input, with the cube on the far end.
        for (BlockPos c : new BlockPos[]{c1, c2, c3}) h.setBlock(c, KRegistry.CREATIVE_CABLE.get());
        // The same facing-south setup as the pull test. Ejection is left at its default here, so
        // the cube's output must travel along the cables.
        BlockState state = mek("mekanism", "creative_energy_cube").defaultBlockState();
        for (Property<?> prop : state.getProperties()) {
            if (prop instanceof DirectionProperty dp && dp.getName().equals("facing"))
                state = state.setValue(dp, Direction.SOUTH);
        }
        h.setBlock(cubePos, state);

        // The tick 5 setup fills the cube, opens its front for output and invalidates its cached
        // capabilities.
        h.runAtTickTime(5, () -> {
            TileEntityEnergyCube cube = (TileEntityEnergyCube) h.getBlockEntity(cubePos);
            cube.getEnergyContainer().setEnergy(Long.MAX_VALUE);
            ConfigInfo info = cube.getConfig().getConfig(TransmissionType.ENERGY);
            info.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
            h.getLevel().invalidateCapabilities(h.absolutePos(cubePos));
        });
        // More than 50,000,000 FE must arrive, half the 100,000,000 buffer that a 9x9 ring has.
        h.succeedWhen(() -> h.assertTrue(colliderBe(h, b).energy().getEnergyStored() > 50_000_000,
                "energy through the cable, stored " + colliderBe(h, b).energy().getEnergyStored()));
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void creativeTransporterCarriesItems(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        // collider output -> transport tube -> transport tube -> chest
        BlockPos t1 = b.output().north(), t2 = t1.north(), chest = t2.north();
        // Two creative transporters lead north from the collider output to a chest.
        h.setBlock(t1, KRegistry.CREATIVE_TRANSPORTER.get());
        h.setBlock(t2, KRegistry.CREATIVE_TRANSPORTER.get());
        h.setBlock(chest, Blocks.CHEST);
        // A full stack of 64 particles is placed in output slot 0 for the transporters to carry
        // away.
        h.runAtTickTime(25, () -> colliderBe(h, b).output()
                .setStackInSlot(0, new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), 64)));
        h.succeedWhen(() -> {
            // The chest's item capability is read at its absolute position, and all 64 particles
            // must have arrived.
            var c = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, h.absolutePos(chest), null);
            h.assertTrue(c != null && count(c, KRegistry.ATOMIC_PARTICLE.get()) == 64,
                    "particles reached the chest");
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void creativePipeAndTubeCarryFluidAndChemicals(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // creative pipe -> condenser input
        BlockPos pipe = b.input().west();
        // The creative pipe sits west of the condenser input and is filled from its own west side,
        // so the water must cross the pipe into the port.
        h.setBlock(pipe, KRegistry.CREATIVE_PIPE.get());
        // condenser output -> creative tube -> Mekanism basic pressurized tube
        BlockPos tube = b.output().east(), mekTube = tube.east();
        h.setBlock(tube, KRegistry.CREATIVE_TUBE.get());
        // Steam leaves through the creative tube east of the output and then a Mekanism tube one
        // block further east.
        h.setBlock(mekTube, mek("mekanism", "basic_pressurized_tube"));

        h.runAtTickTime(25, () -> {
            // Water through the pipe.
            IFluidHandler p = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,
                    h.absolutePos(pipe), Direction.WEST);
            h.assertTrue(p != null, "pipe exposes a fluid handler");
            // `fill` returns the amount accepted, and all 8000 mB must pass straight through to
            // the condenser's tank in the same call.
            int filled = p.fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
            h.assertTrue(filled == 8000, "pipe delivered " + filled);
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // The condenser's tank is read directly to confirm the water ended up there and was
            // not held in the pipe.
            h.assertTrue(be.water().getFluidAmount() == 8000, "condenser got the water");
            be.energy().set(1_000_000);
        });
        h.succeedWhen(() -> {
            IChemicalHandler t = h.getLevel().getCapability(
                    mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                    h.absolutePos(mekTube), Direction.EAST);
            h.assertTrue(t != null && t.getChemicalInTank(0).is(MekanismChemicals.STEAM.get()),
                    "steam went condenser -> creative tube -> Mekanism tube");
        });
    }

    @GameTest(template = EMPTY)
    public static void condenserRejectsMissingCoil(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // `(1, 2, 1)` is the centre of the middle coil layer in the default 3x3 tower, the same
        // spot the meltdown test expects a coil at.
        BlockPos hole = ORIGIN.offset(1, 2, 1);
        h.setBlock(hole, Blocks.AIR);
        h.runAtTickTime(30, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertFalse(be.structure().formed(), "missing coil must not form");
            // `errorPos` is absolute, so the relative hole position is converted before the
            // comparison.
            h.assertTrue(h.absolutePos(hole).equals(be.structure().errorPos()),
                    "error at the hole, got " + be.structure().errorPos());
            h.succeed();
        });
    }

    /**
     * Builds a stack of `count` items looked up by path in the "mekanism" namespace, used for
     * upgrade items.
     */
    private static ItemStack mekItem(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mekanism", path)), count);
    }

    /**
     * Shows that the largest tower can be fed: the input rate and the buffer scale with the draw.
     */
    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void hugeCondenserCanBePoweredAndRuns(GameTestHelper h) {
        // A 20x20 tower full of Oganesson.
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN, 20, 20, 7, KRegistry.OGANESSON_COIL.get());
        // Tick 60 allows for the longer validation of a 20x20x7 structure.
        h.runAtTickTime(60, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.structure().formed(), "not formed: "
                    + be.structure().error() + " @ " + be.structure().errorPos());
            // With eight speed upgrades on 2000 oganesson coils the draw is 40,000,000 FE per
            // tick.
            be.upgrades().set(Upgrade.SPEED, 8);
            int ept = be.energyPerTick();
            h.assertTrue(ept == 40_000_000, "draw " + ept);
            // The input must accept at least four ticks' worth of draw per tick, 160,000,000 FE.
            h.assertTrue(be.energy().maxReceive() >= 4L * ept,
                    "input rate follows the draw: " + be.energy().maxReceive());
            // The buffer must hold at least 20 ticks of draw, 800,000,000 FE.
            h.assertTrue(be.energy().getMaxEnergyStored() >= 20L * ept,
                    "buffer holds 20 ticks: " + be.energy().getMaxEnergyStored());
            // And the input wall really takes it: one tick delivers three ticks of
            // running.
            IEnergyStorage in = h.getLevel().getCapability(
                    Capabilities.EnergyStorage.BLOCK,
                    h.absolutePos(b.input()), null);
            // 3 × 40,000,000 = 120,000,000 FE in a single `receiveEnergy` call must be taken in
            // full through the input wall.
            h.assertTrue(in.receiveEnergy(3 * ept, false) == 3 * ept,
                    "one tick through the input covers three ticks of running");
            be.fillWater();
        });
        // Two ticks after water is added, the status must be `RUNNING`.
        h.runAtTickTime(62, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.status() == MachineStatus.RUNNING, "runs, got " + be.status());
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void hugeCondenserOverheatsWithoutWater(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN, 20, 20, 7, KRegistry.OGANESSON_COIL.get());
        // The same 2000-coil tower with eight upgrades and a full buffer but no water.
        h.runAtTickTime(60, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            be.upgrades().set(Upgrade.SPEED, 8);
            be.energy().set(be.energy().getMaxEnergyStored());
            // `Meltdown.plan` returns the blast list for a base power of 6.0, and the test only
            // inspects it.
            List<Meltdown.Blast> plan = Meltdown.plan(be.structure(), 6.0);
            // The blast count must lie between 11 and 129, so a large tower makes many blasts but
            // the count stays bounded.
            h.assertTrue(plan.size() > 10 && plan.size() <= 129, "blasts " + plan.size());
            // Not instant: the centre pops first and the wave spreads out over time.
            h.assertTrue(plan.getFirst().delay() == 0 && plan.getLast().delay() > 20,
                    "centre first, the wave spreads out over time");
            // A tower this big makes a much stronger centre blast than the base power.
            h.assertTrue(plan.getFirst().power() > 30.0f,
                    "a 2000-coil tower's centre blast is over 5x the base power: "
                            + plan.getFirst().power());
            // Every blast point must lie inside the tower's bounding box; inflating it by 0.01
            // admits points that sit exactly on a face.
            for (var blast : plan) {
                h.assertTrue(be.structure().box().inflate(0.01).contains(blast.x(), blast.y(), blast.z()),
                        "blast inside the tower");
            }
        });
        // Ten ticks after the buffer was filled, the status must be `OVERHEATING` with heat above
        // 0.
        h.runAtTickTime(70, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // Powered or not, nothing runs without water.
            h.assertTrue(be.status() == MachineStatus.OVERHEATING && be.heat() > 0,
                    "heats up, got " + be.status() + " " + be.heat());
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void colliderStorageScalesWithRingAndEnergyUpgrades(GameTestHelper h) {
        // Rings add capacity, energy upgrades make it cheaper to feed.
        var small = StructureBuilder.collider(h::setBlock, ORIGIN, 9, 9, 0, false);
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, small);
            h.assertTrue(be.structure().formed(), "formed");
            // 1,200,000 is 24 × 50,000: the 9x9 ring length of 24 times the 50,000 per block that
            // the large-ring test checks.
            h.assertTrue(be.particleCapacity() == 1_200_000, "particles " + be.particleCapacity());
            // 100,000,000 is the floor of `max(100,000,000, len × 4,000,000)`, since 24 ×
            // 4,000,000 is only 96,000,000.
            h.assertTrue(be.energy().getMaxEnergyStored() == 100_000_000,
                    "energy " + be.energy().getMaxEnergyStored());
            // And the energy upgrades make an operation cheaper to feed.
            AtomicMassRecipe recipe = be.recipes().stream()
                    .filter(r -> r.id().getPath().equals("atomic_mass/cobblestone")).findFirst().orElseThrow().value();
            // The recipe is looked up by the path of its id, and its energy cost is taken with no
            // upgrades as the baseline.
            int plain = be.energyPerOperation(recipe);
            be.upgrades().set(Upgrade.ENERGY, 8);
            // Eight energy upgrades must bring the cost to a tenth; the `+ 10` absorbs rounding of
            // the integer cost.
            h.assertTrue(be.energyPerOperation(recipe) * 10 <= plain + 10,
                    "8 energy upgrades = a tenth: " + plain + " -> " + be.energyPerOperation(recipe));
            // The same upgrades also raise the buffer above 300,000,000, three times the
            // unupgraded floor.
            h.assertTrue(be.energy().getMaxEnergyStored() > 300_000_000,
                    "and a bigger buffer: " + be.energy().getMaxEnergyStored());
        });
    }

    @GameTest(template = EMPTY)
    public static void colliderLargeRingStoresMore(GameTestHelper h) {
        var b = StructureBuilder.collider(h::setBlock, ORIGIN, 20, 12, 0, false);
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            int len = be.structure().ringLength();
            // Particle capacity is exactly 50,000 per block of ring length.
            h.assertTrue(be.particleCapacity() == len * 50_000,
                    "particles " + be.particleCapacity() + " for ring " + len);
            // The energy buffer is 4,000,000 per block of ring length, with 100,000,000 as the
            // minimum.
            h.assertTrue(be.energy().getMaxEnergyStored()
                    == Math.max(100_000_000, len * 4_000_000),
                    "energy " + be.energy().getMaxEnergyStored());
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void particlesMoveInBulkThroughPorts(GameTestHelper h) {
        var col = collider(h, 9, 0, false);
        // Goes through the input port's item capability, the same route a pipe or transporter
        // would use.
        h.runAtTickTime(25, () -> {
            IItemHandler in = h.getLevel().getCapability(
                    Capabilities.ItemHandler.BLOCK,
                    h.absolutePos(col.input()), null);
            // Half a million particles in a single insert.
            ItemStack rest = in.insertItem(0,
                    new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), 500_000), false);
            // One `insertItem` of 500,000 particles, far above a normal stack size, must be
            // accepted whole into storage.
            h.assertTrue(rest.isEmpty(), "500k particles in one insert, rest " + rest.getCount());
            h.assertTrue(colliderBe(h, col).particles() == 500_000,
                    "stored " + colliderBe(h, col).particles());
            // The other way: synthesis feedstock stays, disintegrate output goes.
            colliderBe(h, col).setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            IItemHandler out = h.getLevel().getCapability(
                    Capabilities.ItemHandler.BLOCK,
                    h.absolutePos(col.output()), null);
            // The last output slot gives access to stored particles. In synthesis mode it must
            // hand out nothing, so the feedstock is kept.
            h.assertTrue(out.extractItem(out.getSlots() - 1, 1000, false).isEmpty(),
                    "synthesis keeps its feedstock");
            colliderBe(h, col).setMode(ColliderInterfaceBlockEntity.Mode.DISINTEGRATE);
            // After switching to disintegrate, the same slot must hand out exactly 100,000
            // particles in one extraction.
            h.assertTrue(out.extractItem(out.getSlots() - 1, 100_000, false).getCount() == 100_000,
                    "disintegrate mode hands the storage out");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void condenserBufferFeedsCreativeTransporterInBulk(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // The collider starts at (1, 1, 8), just south of the condenser.
        var col = StructureBuilder.collider(h::setBlock, new BlockPos(1, 1, 8), 9, 9, 0, false);
        // An L of creative transport tubes from the condenser output, up into the
        // collider's input port.
        for (int z = 2; z <= 7; z++) {
            // Transporters run along x 4, y 1 from z 2 to z 7. The column at (4, 2, 7) and (4, 3,
            // 7) then climbs to y 3, next to the collider input at (4, 3, 8).
            h.setBlock(new BlockPos(4, 1, z), KRegistry.CREATIVE_TRANSPORTER.get());
        }
        h.setBlock(new BlockPos(4, 2, 7), KRegistry.CREATIVE_TRANSPORTER.get());
        h.setBlock(new BlockPos(4, 3, 7), KRegistry.CREATIVE_TRANSPORTER.get());
        h.runAtTickTime(25, () -> {
            // Geometry check: condenser output (3,1,2), collider input (4,3,8).
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.structure().formed() && colliderBe(h, col).structure().formed(), "both formed");
            h.assertTrue(b.output().equals(new BlockPos(3, 1, 2)) && col.input().equals(new BlockPos(4, 3, 8)),
                    "layout " + b.output() + " " + col.input());
            // 200,000 particles are placed in the condenser's buffer at once, and the collider
            // must receive all of them in bulk within the timeout.
            be.setBuffered(200_000);
        });
        h.succeedWhen(() -> {
            int got = colliderBe(h, col).particles();
            h.assertTrue(got >= 200_000, "the collider received the whole buffer, got " + got);
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void conduitSidesFollowConfiguratorModes(GameTestHelper h) {
        // chest -- t1 -- t2 -- chest
        BlockPos src = new BlockPos(2, 1, 2), t1 = src.east(), t2 = t1.east(), dst = t2.east();
        // The layout runs east in a line: source chest, t1, t2, destination chest.
        h.setBlock(src, Blocks.CHEST);
        h.setBlock(dst, Blocks.CHEST);
        h.setBlock(t1, KRegistry.CREATIVE_TRANSPORTER.get());
        h.setBlock(t2, KRegistry.CREATIVE_TRANSPORTER.get());

        // At tick 22, 32 iron ingots go into the source chest, and t1's west arm must show
        // `NORMAL` because a chest is there.
        h.runAtTickTime(22, () -> {
            var inv = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, h.absolutePos(src), null);
            inv.insertItem(0, new ItemStack(Items.IRON_INGOT, 32), false);
            h.assertTrue(h.getBlockState(t1).getValue(ConduitBlock.SIDES.get(Direction.WEST))
                    == ConduitMode.NORMAL,
                    "chest side connects normally");
        });
        // Eight ticks later all 32 ingots are still in the source, so a `NORMAL` side does not
        // pull.
        h.runAtTickTime(30, () -> {
            var inv = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, h.absolutePos(src), null);
            h.assertTrue(count(inv, Items.IRON_INGOT) == 32, "normal sides leave storage alone");
            // A normal side will not pull; configure t1's west side to pull.
            var cfg = (ConduitBlockEntity) h.getBlockEntity(t1);
            // `setConfigured` changes the side's mode, and the block state shown for the arm
            // follows it.
            cfg.setConfigured(Direction.WEST, ConduitMode.PULL);
            h.assertTrue(h.getBlockState(t1).getValue(ConduitBlock.SIDES.get(Direction.WEST))
                    == ConduitMode.PULL, "arm shows pull");
        });
        // Ten ticks after the pull side was set, all 32 ingots must be in the destination chest.
        h.runAtTickTime(40, () -> {
            // It pulled into the far chest.
            var dstInv = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, h.absolutePos(dst), null);
            h.assertTrue(count(dstInv, Items.IRON_INGOT) == 32, "pull side emptied the chest into the other one");
            // Switch t1's east side off: t2 loses that side as well.
            var cfg = (ConduitBlockEntity) h.getBlockEntity(t1);
            // Turning off t1's east side must also turn off t2's west side, so the two ends of a
            // link stay in step.
            cfg.setConfigured(Direction.EAST, ConduitMode.NONE);
            h.assertTrue(h.getBlockState(t2).getValue(ConduitBlock.SIDES.get(Direction.WEST))
                    == ConduitMode.NONE,
                    "switching one side off disconnects the neighbour too");
            // More arrives: nothing reaches it.
            var srcInv = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, h.absolutePos(src), null);
            // Five gold ingots go into the source while the link is off.
            srcInv.insertItem(0, new ItemStack(Items.GOLD_INGOT, 5), false);
        });
        // Ten ticks later no gold may be in the destination, since the only path is the
        // switched-off link.
        h.runAtTickTime(50, () -> {
            var dstInv = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, h.absolutePos(dst), null);
            h.assertTrue(count(dstInv, Items.GOLD_INGOT) == 0, "nothing crosses a switched-off side");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void colliderGlassConnectsWhenFormed(GameTestHelper h) {
        var b = collider(h, 9, 0, true);
        h.succeedWhen(() -> {
            h.assertTrue(colliderBe(h, b).structure().formed(), "formed with glass");
            // A glass position on the glass-enabled 9x9 ring, checked for its block type first so
            // a failure tells a missing block apart from a missing connection.
            BlockPos g = ORIGIN.offset(2, 4, 5);
            BlockState s = h.getBlockState(g);
            h.assertTrue(s.is(KRegistry.COLLIDER_GLASS_BLOCK.get()),
                    "glass there, got " + s);
            // The glass must connect on both its north and south faces once formed.
            h.assertTrue(s.getValue(ConnectingBlock.side(Direction.NORTH))
                            && s.getValue(ConnectingBlock.side(Direction.SOUTH)),
                    "glass joins its neighbours");
        });
    }

    /**
     * Shows that `Handlers.load` fits saved data from a smaller handler into a larger one without
     * shrinking it.
     */
    @GameTest(template = EMPTY)
    public static void oldSavesKeepTheNewUpgradeSlot(GameTestHelper h) {
        RegistryAccess registries = h.getLevel().registryAccess();
        // An older save with a single slot.
        ItemStackHandler old =
                new ItemStackHandler(1);
        old.setStackInSlot(0, mekItem("upgrade_speed", 3));
        ItemStackHandler now =
                new ItemStackHandler(2);
        // A 1-slot handler's NBT is loaded into a 2-slot handler: slot count 2 must stay, and slot
        // 0 gets the 3 speed upgrades.
        Handlers.load(now, registries, old.serializeNBT(registries));
        h.assertTrue(now.getSlots() == 2 && now.getStackInSlot(0).getCount() == 3,
                "slot 0 restored and slot 1 kept");
        h.succeed();
    }

    /**
     * Checks numbers that must stay balanced together: the maxed condenser's supply against the
     * maxed collider's demand, the reachable collider speed, and the recipe set.
     */
    @GameTest(template = EMPTY)
    public static void maxCondenserMatchesMaxColliderDemand(GameTestHelper h) {
        // What the most expensive recipe costs the collider at full speed...
        int maxParticles = h.getLevel().getRecipeManager()
                .getAllRecipesFor(KRegistry.ATOMIC_MASS_TYPE.get()).stream()
                .mapToInt(r -> r.value().particles()).max().orElseThrow();
        // Demand is 320 times the largest particle cost of any atomic mass recipe.
        double demand = 320.0 * maxParticles;
        // ...against what a maxed condenser makes of its coils.
        int side = KolliderConfig.CONDENSER_MAX_SIDE.get();
        // The supply formula matches the coil count seen earlier: side × side × (height − 2)
        // coils, times the oganesson rate, the config multiplier and the eight-upgrade speed
        // multiplier.
        int height = KolliderConfig.CONDENSER_MAX_HEIGHT.get();
        double supply = (double) side * side * (height - 2)
                * Part.OGANESSON_COIL.coilRate()
                * KolliderConfig.CONDENSER_RATE_MULTIPLIER.get()
                * KolliderConfig.speedMultiplier(8);
        // Supply must lie between 85% and 100% of demand, so the best condenser nearly but not
        // fully feeds the best collider.
        h.assertTrue(supply <= demand && supply >= 0.85 * demand,
                "maxed condenser " + supply + "/s vs maxed collider " + demand + "/s");

        // And the speed side: a large ring full of coil rings and upgrades.
        int ring = 244;
        // Together with a ring length of 244, this fixes the speed case checked next.
        int rings = 229;
        // Speed is the ring length times one plus the coil bonus per ring, times one plus the
        // bonus for eight upgrades.
        double speed = ring * (1.0 + rings * KolliderConfig.COLLIDER_COIL_BONUS.get())
                * (1.0 + 8.0 * KolliderConfig.COLLIDER_UPGRADE_BONUS.get());
        // That speed must reach at least 16 times `COLLIDER_BASE_TICKS`.
        h.assertTrue(speed >= 16 * KolliderConfig.COLLIDER_BASE_TICKS.get(),
                "max speed " + speed);
        // And the recipe list is complete.
        h.assertTrue(h.getLevel().getRecipeManager().getAllRecipesFor(
                KRegistry.ATOMIC_MASS_TYPE.get()).size() >= 110,
                "every synthesis recipe loaded");
        // No recipe may produce an item from the "mekanism" namespace; the namespace is read from
        // the item's registry key.
        h.assertTrue(h.getLevel().getRecipeManager().getAllRecipesFor(
                        KRegistry.ATOMIC_MASS_TYPE.get()).stream()
                .noneMatch(r -> BuiltInRegistries.ITEM.getKey(r.value().item().getItem())
                        .getNamespace().equals("mekanism")),
                "no Mekanism items");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void coilTiersFormALadder(GameTestHelper h) {
        // Seven rungs, each faster than the one below, and each built from it.
        var parts = Part.values();
        // `Part.values()` is in enum declaration order, so the ladder lines up index by index with
        // `ids` only if the condenser coils are declared from lowest to highest tier.
        List<Part> ladder = Arrays.stream(parts)
                .filter(Part::isCondenserCoil).toList();
        String[] ids = { "basic_circuit_coil", "advanced_circuit_coil", "elite_circuit_coil",
                "ultimate_circuit_coil", "technetium_coil", "americium_coil", "oganesson_coil" };
        // Exactly seven condenser coil parts, one per id.
        h.assertTrue(ladder.size() == ids.length, "7 coil tiers");
        var recipes = h.getLevel().getRecipeManager();
        // Starts at 1 so each rung is compared with the one below it; the basic tier has no lower
        // rung.
        for (int i = 1; i < ids.length; i++) {
            Part lower = ladder.get(i - 1), upper = ladder.get(i);
            // Each tier must be strictly faster than the one below.
            h.assertTrue(upper.coilRate() > lower.coilRate(), ids[i] + " is faster");
            // And better per joule: the upgrade is cheaper to run, not just stronger.
            double eff = upper.coilRate() / upper.coilEnergy();
            // Rate per unit of energy must also rise strictly, so a higher tier does more per FE
            // and not only more.
            double effLower = lower.coilRate() / lower.coilEnergy();
            h.assertTrue(eff > effLower, ids[i] + " makes more particles per FE");

            // The recipe for this tier must contain the tier below.
            String id = ids[i];
            // A missing crafting recipe is raised as `GameTestAssertException`, so it shows as a
            // normal test failure naming the id.
            var recipe = recipes.byKey(Kollider.rl(id))
                    .orElseThrow(() -> new GameTestAssertException("no recipe " + id));
            var lowerItem = BuiltInRegistries.ITEM
                    .get(Kollider.rl(ids[i - 1]));
            // The recipe counts as built from the lower tier if any of its ingredients matches a
            // one-item stack of that lower coil.
            boolean usesLower = recipe.value().getIngredients().stream()
                    .anyMatch(ing -> ing.test(new ItemStack(lowerItem)));
            h.assertTrue(usesLower, ids[i] + " is crafted from " + ids[i - 1]);
        }
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void condenserSwitchesOff(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        // Water and power at tick 25; by tick 30 the condenser must be `RUNNING` before it is
        // switched off.
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            be.energy().set(1_000_000);
            be.fillWater();
        });
        // After SCRAM the heat is set to 100, so later ticks can show that it cools on its own
        // while off.
        h.runAtTickTime(30, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.status() == MachineStatus.RUNNING, "runs first, got " + be.status());
            // SCRAM switches the condenser off and ACTIVATE switches it back on.
            be.onButton(CondenserInterfaceBlockEntity.BUTTON_SCRAM);
            // Leave it to cool on its own: status goes OFF at once, the heat after.
            be.setHeat(100);
        });
        // A one-element array holds the baseline, because the lambdas cannot assign a local
        // variable.
        final int[] energy = new int[1];
        // The baseline is taken one tick after the button press.
        h.runAtTickTime(31, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            energy[0] = be.energy().getEnergyStored();
        });
        // Between ticks 31 and 50 the stored energy must not change, the status must be `OFF`,
        // `enabled()` must be false, and the heat must fall below 100.
        h.runAtTickTime(50, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.status() == MachineStatus.OFF && !be.enabled(),
                    "switched off, got " + be.status());
            h.assertTrue(be.energy().getEnergyStored() == energy[0], "no energy used while off");
            h.assertTrue(be.heat() < 100, "cools down while off, heat " + be.heat());
            // And back on.
            be.onButton(CondenserInterfaceBlockEntity.BUTTON_ACTIVATE);
        });
        // Five ticks after ACTIVATE the status must be `RUNNING` again.
        h.runAtTickTime(55, () -> {
            h.assertTrue(((CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller())).status()
                    == MachineStatus.RUNNING, "back on");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void upgradeWindowInstallsAndUninstalls(GameTestHelper h) {
        var b = StructureBuilder.condenser(h::setBlock, ORIGIN);
        h.runAtTickTime(25, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            // `slots` is the upgrade window's handler: slot 0 is for putting upgrades in, slot 1
            // receives removed ones.
            ItemStackHandler slots = be.upgrades().slots;
            // The slots accept upgrades, and only upgrades.
            h.assertTrue(slots.isItemValid(0, mekItem("upgrade_speed", 1)), "speed upgrades go in");
            // `isItemValid` rejects a filter upgrade in slot 0 and rejects even a speed upgrade in
            // slot 1.
            h.assertFalse(slots.isItemValid(0, mekItem("upgrade_filter", 1)),
                    "filter upgrades are not supported");
            h.assertFalse(slots.isItemValid(1, mekItem("upgrade_speed", 1)),
                    "nothing goes into the output slot");
            // Ten go in the input slot: it installs eight and leaves the other two.
            slots.setStackInSlot(0, mekItem("upgrade_speed", 10));
        });
        // Twenty-five ticks after 10 speed upgrades were placed, 8 must be installed and 2 left in
        // slot 0, so installing stops at the maximum of 8.
        h.runAtTickTime(50, () -> {
            CondenserInterfaceBlockEntity be = (CondenserInterfaceBlockEntity) h.getBlockEntity(b.controller());
            h.assertTrue(be.speedUpgrades() == 8, "installed up to the max of 8, got " + be.speedUpgrades());
            h.assertTrue(be.upgrades().slots.getStackInSlot(0).getCount() == 2, "the 2 extra stay in the slot");
            // Uninstall moves them one at a time into the output slot.
            be.onButton(UpgradeButtons.remove(Upgrade.SPEED, false));
            // A single remove takes one upgrade off: 7 installed, 1 in slot 1.
            h.assertTrue(be.speedUpgrades() == 7 && be.upgrades().slots.getStackInSlot(1).getCount() == 1,
                    "uninstall one");
            // Shift: pull back every one we installed at once.
            be.upgrades().slots.setStackInSlot(0, ItemStack.EMPTY); // clear the last extra
            be.onButton(UpgradeButtons.remove(Upgrade.SPEED, true));
            // Shift-remove takes the remaining 7 off at once, so slot 1 holds 1 + 7 = 8 and none
            // are installed.
            h.assertTrue(be.speedUpgrades() == 0 && be.upgrades().slots.getStackInSlot(1).getCount() == 8,
                    "shift: uninstall all");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void oldUpgradeSlotsBecomeInstalledUpgrades(GameTestHelper h) {
        RegistryAccess registries = h.getLevel().registryAccess();
        // An old save: the upgrades sat loose in ordinary slots.
        ItemStackHandler old =
                new ItemStackHandler(2);
        old.setStackInSlot(0, mekItem("upgrade_speed", 5));
        old.setStackInSlot(1, mekItem("upgrade_energy", 3));
        // A component supporting speed and energy upgrades, with an empty lambda as its second
        // argument.
        KUpgrades up =
                new KUpgrades(EnumSet.of(
                        Upgrade.SPEED, Upgrade.ENERGY), () -> {});
        // Loads NBT from a plain 2-slot handler, the old format: slot 0 holds 5 speed upgrades and
        // slot 1 holds 3 energy upgrades, and they must become installed counts.
        up.load(old.serializeNBT(registries), registries);
        h.assertTrue(up.get(Upgrade.SPEED) == 5 && up.get(Upgrade.ENERGY) == 3,
                "0.5 saves keep their upgrades");
        // And the new format round-trips.
        KUpgrades again =
                new KUpgrades(up.supported(), () -> {});
        // `save` output must load back into a new component with the same supported set and keep
        // the 5 speed upgrades.
        again.load(up.save(registries), registries);
        h.assertTrue(again.get(Upgrade.SPEED) == 5, "and the new format round-trips");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void mufflingUpgradeSilencesTheMachine(GameTestHelper h) {
        var b = collider(h, 9, 0, false);
        h.succeedWhen(() -> {
            ColliderInterfaceBlockEntity be = colliderBe(h, b);
            h.assertFalse(be.muffled(), "not muffled by default");
            // One muffling upgrade is enough for `muffled()` to turn true.
            be.upgrades().set(Upgrade.MUFFLING, 1);
            h.assertTrue(be.muffled(), "a Muffling Upgrade silences it");
        });
    }
}
