/*
 * Checks the client-side effects of running machines in a single-player world. These are the items
 * drawn racing round the collider ring, the collider hum and its muffling, and the release of a
 * removed collider's client block entity. They also include the condenser's overheating alarm and
 * the particles shown when a ring re-forms. Each test joins the world, builds a machine with
 * MachineScreensTest.collider or StructureBuilder.condenser, and ticks the client. It then reads
 * what the item renderer, sound manager and client level recorded.
 */
package com.drasarel.kollider.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.multiblock.StructureBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

import mekanism.api.Upgrade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What a running machine looks and sounds like on the client: the racing item, the hum and the alarm. */
class MachineVisualsTest {
    private static Minecraft MC;
    private ServerLevel level;

    @BeforeAll
    static void start() {
        MC = Minecraft.start();
    }

    @BeforeEach
    void join() {
        MC.quickPlay("visuals");
        level = MC.getSingleplayerServer().overworld();
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) MC.tick();
    }

    /** The paths of the sounds playing now. */
    private static List<String> playing() {
        // Sound locations as strings, so tests compare against plain ids such as
        // kollider:collider_hum.
        return MC.getSoundManager().playing().stream().map(s -> s.getLocation().toString()).toList();
    }

    /** A collider disintegrating cobblestone. */
    private ColliderInterfaceBlockEntity runningCollider() {
        var be = MachineScreensTest.collider(level);
        // Cobblestone in the input and a million FE stored keep the collider running for the
        // tests' short spans.
        be.input().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 64));
        be.energy().set(1_000_000);
        return be;
    }

    @Test
    void rendererDrawsTheRacingItemWhileActive() {
        var be = MachineScreensTest.collider(level);
        ticks(5);
        // A collider with no input and no energy draws nothing.
        assertEquals(List.of(), MC.getItemRenderer().rendered);
        be.input().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 64));
        be.energy().set(1_000_000);
        ticks(5);
        var rendered = MC.getItemRenderer().rendered;
        // the racer and its trail of four
        assertEquals(5, rendered.size());
        for (var r : rendered) {
            assertEquals("1 minecraft:cobblestone", r.stack().toString());
            // Every drawn copy must lie within the ring's bounds; a failure reports the stray
            // position.
            assertTrue(be.ringBounds().contains(r.pos().x, r.pos().y, r.pos().z), r.pos().toString());
        }
    }

    @Test
    void humPlaysWhileTheColliderRunsAndNotOnceMuffled() {
        var be = runningCollider();
        ticks(5);
        assertEquals(List.of("kollider:collider_hum"), playing());
        // The single playing sound, which must sit at the ring's centre on x.
        AbstractTickableSoundInstance hum = MC.getSoundManager().playing().getFirst();
        assertEquals(be.ringCentreX(), hum.getX());
        // One muffling upgrade must stop the hum within two ticks.
        be.upgrades().set(Upgrade.MUFFLING, 1);
        ticks(2);
        assertEquals(List.of(), playing());
        // started records each sound start; its size staying the same over ten more ticks shows
        // the hum is not restarted while muffled.
        int started = MC.getSoundManager().started.size();
        ticks(10);
        assertEquals(started, MC.getSoundManager().started.size());
    }

    @Test
    void aBrokenHummingColliderIsLetGo() throws InterruptedException {
        BlockPos pos = runningCollider().getBlockPos();
        ticks(5);
        // A weak reference lets the test see whether anything still holds the client's copy of the
        // controller after it is removed.
        var client = new WeakReference<>(MC.level.getBlockEntity(pos));
        assertTrue(client.get() instanceof ColliderInterfaceBlockEntity);
        // Removed on the server; two ticks carry the removal to the client, and the hum must stop.
        level.removeBlock(pos, false);
        ticks(2);
        assertEquals(List.of(), playing());
        // Up to 50 rounds of garbage collection with a 10 ms pause, stopping as soon as the
        // reference clears.
        for (int i = 0; i < 50 && client.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(client.get(), "the removed controller is kept in memory");
    }

    @Test
    void alarmPlaysWhileTheCondenserIsHot() {
        var b = StructureBuilder.condenser((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL),
                MC.serverPlayer().blockPosition().offset(-1, 0, 2));
        MC.tick();
        var be = (CondenserInterfaceBlockEntity) level.getBlockEntity(b.controller());
        // powered without water it heats by 2 a tick; the alarm sounds from 250
        be.energy().set(be.energy().getMaxEnergyStored());
        // 10 below the alarm level: at 2 a tick, 3 ticks give 246 with no alarm, and 5 more bring
        // it to 256.
        be.setHeat(240);
        ticks(3);
        assertEquals(List.of(), playing());
        ticks(5);
        assertTrue(be.heat() >= 250);
        assertEquals(List.of("kollider:condenser_alarm"), playing());
        // Filling the water must cool it below 250 within two ticks and silence the alarm.
        be.fillWater();
        ticks(2);
        assertTrue(be.heat() < 250);
        // Only the alarm must be gone; other sounds may still play.
        assertTrue(!playing().contains("kollider:condenser_alarm"), playing().toString());
    }

    @Test
    void reformingSparklesAndTheRunningRingSparks() {
        runningCollider();
        // a floor block under the channel's corner, knocked out and put back: the ring forms again
        BlockPos floor = MC.serverPlayer().blockPosition().offset(-4, 0, 3);
        BlockState hull = level.getBlockState(floor);
        // Removing this hull block breaks the structure, and for the 25 ticks it stays out no dust
        // appears.
        level.setBlock(floor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        ticks(25);
        assertEquals(0, MC.level.particles.getOrDefault("DustParticleOptions", 0));
        level.setBlock(floor, hull, Block.UPDATE_ALL);
        ticks(25);
        // three red dust particles per sparkled cell, the waves played within a second
        assertTrue(MC.level.particles.getOrDefault("DustParticleOptions", 0) >= 3 * 24, MC.level.particles.toString());
        // Sparks come from the ring running again once it has re-formed.
        assertTrue(MC.level.particles.getOrDefault("electric_spark", 0) > 0, MC.level.particles.toString());
    }
}
