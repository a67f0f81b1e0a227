/*
 * Checks that machine state survives a save-and-load round trip. Each test builds or places blocks
 * in a new ServerLevel and sets state through the block entity's setters. It then serializes the
 * whole level with save() into a CompoundTag and loads that tag into a second ServerLevel on the
 * same server. The block entity found at the same position in the loaded level is compared value
 * by value. The server is started once for the class, while freshLevel gives every test its own
 * level to build in.
 */
package com.drasarel.kollider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.conduit.ConduitBlock;
import com.drasarel.kollider.conduit.ConduitBlockEntity;
import com.drasarel.kollider.conduit.ConduitMode;
import com.drasarel.kollider.multiblock.StructureBuilder;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Block entities saved from one level and loaded into a fresh one, through the host's save and load. */
class SaveLoadTest {
    /**
     * Anchor for every structure and block the tests place; the loaded level is searched at
     * positions derived from it, so the same coordinates are used before and after the reload.
     */
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    /**
     * Shared by every test and by every level built on it, including the one reload creates.
     */
    private static MinecraftServer server;
    private ServerLevel level;

    @BeforeAll
    static void start() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        server = ModLoader.startServer();
    }

    @BeforeEach
    void freshLevel() {
        // A new level per test, so blocks from one test are not part of the tag saved by the next.
        level = new ServerLevel(server);
    }

    /**
     * Builds a second level on the same server and fills it only from the saved tag, so a value
     * that a block entity fails to write comes back lost instead of still being held in memory.
     */
    private ServerLevel reload(CompoundTag saved) {
        ServerLevel loaded = new ServerLevel(server);
        loaded.load(saved);
        return loaded;
    }

    private ColliderInterfaceBlockEntity formedCollider(BlockPos controller) {
        // The level is ticked once before the controller is read, since the test works on the
        // formed structure; the cast assumes the controller position holds a collider interface.
        level.tick();
        return (ColliderInterfaceBlockEntity) level.getBlockEntity(controller);
    }

    private StructureBuilder.Built collider() {
        // Places each block through level.setBlock with flag 3, the same value as
        // Block.UPDATE_ALL; the Built result reports where the controller ended up.
        return StructureBuilder.collider((p, s) -> level.setBlock(p, s, 3), ORIGIN, 9, 9, 0, false);
    }

    @Test
    void colliderKeepsEnergyParticlesModeTargetAndUpgrades() {
        var b = collider();
        var be = formedCollider(b.controller());
        // Two upgrade types with different counts, so a save that swapped them would fail one of
        // the last two checks.
        be.upgrades().set(Upgrade.SPEED, 3);
        be.upgrades().set(Upgrade.ENERGY, 2);
        be.energy().set(12_345);
        be.setParticles(321);
        be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
        be.setTarget(Kollider.rl("atomic_mass/diamond"));
        // level.save() serializes this level and reload reads it into a new one; the controller
        // position from the original build finds the copy.
        var again = (ColliderInterfaceBlockEntity) reload(level.save()).getBlockEntity(b.controller());
        assertEquals(12_345, again.energy().getEnergyStored());
        assertEquals(321, again.particles());
        assertEquals(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE, again.mode());
        assertEquals(Kollider.rl("atomic_mass/diamond"), again.target());
        assertEquals(3, again.upgrades().get(Upgrade.SPEED));
        assertEquals(2, again.upgrades().get(Upgrade.ENERGY));
    }

    @Test
    void condenserKeepsEnergyWaterSteamHeatAndSwitch() {
        var b = StructureBuilder.condenser((p, s) -> level.setBlock(p, s, 3), ORIGIN);
        level.tick();
        var be = (CondenserInterfaceBlockEntity) level.getBlockEntity(b.controller());
        be.upgrades().set(Upgrade.SPEED, 2);
        // The maximum is read after the upgrade is set and compared again after loading, so a
        // loaded entity reporting a different capacity fails even when the stored amount matches.
        int capacity = be.energy().getMaxEnergyStored();
        be.energy().set(capacity);
        be.water().setFluid(new FluidStack(Fluids.WATER, 700));
        be.steam().set(450);
        be.setHeat(120);
        be.setEnabled(false);
        var again = (CondenserInterfaceBlockEntity) reload(level.save()).getBlockEntity(b.controller());
        assertEquals(capacity, again.energy().getMaxEnergyStored());
        assertEquals(capacity, again.energy().getEnergyStored());
        assertEquals(700, again.water().getFluidAmount());
        assertEquals(450, again.steam().amount());
        assertEquals(120, again.heat());
        assertFalse(again.enabled());
    }

    @Test
    void conduitKeepsItsFaceModes() {
        // A chest on the east side, the face that is later set to PULL.
        level.setBlock(ORIGIN.east(), Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(ORIGIN, KRegistry.CREATIVE_TRANSPORTER.get().defaultBlockState(), 3);
        var be = (ConduitBlockEntity) level.getBlockEntity(ORIGIN);
        be.setConfigured(Direction.EAST, ConduitMode.PULL);
        be.setConfigured(Direction.UP, ConduitMode.NONE);
        // The loaded level is kept, not only its block entity, because the last check reads the
        // block state there.
        ServerLevel loaded = reload(level.save());
        var again = (ConduitBlockEntity) loaded.getBlockEntity(ORIGIN);
        assertEquals(ConduitMode.PULL, again.configured(Direction.EAST));
        assertEquals(ConduitMode.NONE, again.configured(Direction.UP));
        // West was never configured and must still read NORMAL after loading.
        assertEquals(ConduitMode.NORMAL, again.configured(Direction.WEST));
        // The east face's mode is also held in the block state's property for that side, and that
        // property must survive the reload too.
        assertEquals(ConduitMode.PULL, loaded.getBlockState(ORIGIN).getValue(ConduitBlock.SIDES.get(Direction.EAST)));
    }
}
