/*
 * Exercises the /kollider command on a freshly started dedicated server. The command paths covered
 * are building a collider or condenser, debug reports on formed, broken and missing structures,
 * fill and drain, argument errors and completion, and refusal for a guest player. Each test begins
 * with an operator teleported to (0.5, 64, 0.5) with yaw 0 and pitch 0. Most tests move that
 * player again so their view meets a built interface before calling debug. Output is read back as
 * the chat messages the player received during that one command.
 */
package com.drasarel.kollider.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /kollider typed by an operator standing at (0, 64, 0) facing south; builds land two blocks ahead. */
class KolliderCommandsTest {
    /**
     * Where "/kollider build collider" reports placing the interface; the fill and permission
     * tests look up the block entity at this position.
     */
    private static final BlockPos COLLIDER_INTERFACE = new BlockPos(0, 66, 2);

    private MinecraftServer server;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        server = ModLoader.startServer();
        // Level 4 here, against the level 0 guest whose command is refused in the permission test.
        op = server.addPlayer(4);
        run(op, "/tp 0.5 64 0.5 0 0");
    }

    /** Runs a line as the player; returns what they were told. */
    private String run(ServerPlayer player, String line) {
        // Counts messages first so only those produced by this command are returned, joined with
        // newlines; an empty string means the command said nothing.
        int before = player.messages.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        return player.messages.subList(before, player.messages.size()).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }

    /** Builds the 9x9 collider with two coil rings and glass, then looks straight at its interface. */
    private void buildColliderAndLookAtIt() {
        assertEquals("Built collider, interface at 0, 66, 2", run(op, "/kollider build collider 9 9 2 true"));
        // A server tick runs between building and inspecting; tests that call this helper expect a
        // FORMED report without ticking again.
        server.tickServer();
        // Moves the player to y 65 facing south so debug, which needs the view to hit an interface
        // or port, finds the one at 0, 66, 2.
        run(op, "/tp 0.5 65 0.5 0 0");
    }

    @Test
    void debugOnBuiltColliderReportsFormed() {
        buildColliderAndLookAtIt();
        String report = run(op, "/kollider debug");
        assertTrue(report.startsWith("[Kollider] Collider Interface at 0, 66, 2\nFORMED, ports: 2 "), report);
        assertTrue(report.contains("channel 9x9 (") && report.contains("ring length 24, coil rings 2"), report);
    }

    @Test
    void debugOnBrokenRingReportsWhere() {
        buildColliderAndLookAtIt();
        // Removes one ring block above the interface column; flag 3 updates neighbours and
        // clients. With the ring open, the report ends with the unsealed-channel error at the
        // interface's position.
        op.serverLevel().setBlock(new BlockPos(0, 68, 4), Blocks.AIR.defaultBlockState(), 3);
        String report = run(op, "/kollider debug");
        assertTrue(report.endsWith("\nNOT FORMED: No sealed 3x3 channel next to the interface (is the ring closed?) @ 0, 66, 2"),
                report);
    }

    @Test
    void fillShowsFullStores() {
        buildColliderAndLookAtIt();
        assertEquals("Filled Collider Interface", run(op, "/kollider fill"));
        var collider = (ColliderInterfaceBlockEntity) op.level().getBlockEntity(COLLIDER_INTERFACE);
        String report = run(op, "/kollider debug");
        // Expected values come from the block entity itself, so the test checks that fill tops
        // both stores without hard-coding their sizes.
        assertTrue(report.endsWith("energy " + collider.energy().getMaxEnergyStored() + " FE, particles "
                + collider.particleCapacity()), report);
    }

    @Test
    void buildCondenserThenDrain() {
        assertEquals("Built 3x3x5 condenser, interface at 0, 64, 2", run(op, "/kollider build condenser 3 3 5 oganesson"));
        // This interface sits at y 64, two lower than the collider's, so the player drops to y 63
        // to look at it.
        run(op, "/tp 0.5 63 0.5 0 0");
        run(op, "/kollider fill");
        assertEquals("Drained the condenser's water. Heat will now rise while it is powered!", run(op, "/kollider drain"));
        String report = run(op, "/kollider debug");
        // 27 coils for 3x3x5: a five-high tower with a cap at top and bottom leaves three middle
        // layers of 9 blocks each.
        assertTrue(report.contains(", water 0 mB,") && report.contains("\n3x3x5, coils {OGANESSON_COIL=27}"), report);
    }

    @Test
    void unknownCoilNamesTheSeven() {
        assertEquals("Unknown coil 'copper', use one of [basic, advanced, elite, ultimate, technetium, americium, oganesson]",
                run(op, "/kollider build condenser 3 3 5 copper"));
    }

    @Test
    void coilArgumentCompletes() {
        var dispatcher = server.getCommands().getDispatcher();
        // An empty last word lists all seven coil names in their declared order; with "a", only
        // the names starting with a remain, in the same order.
        assertEquals(List.of("basic", "advanced", "elite", "ultimate", "technetium", "americium", "oganesson"),
                dispatcher.complete("kollider build condenser 3 3 5 ", op.createCommandSourceStack()));
        assertEquals(List.of("advanced", "americium"),
                dispatcher.complete("kollider build condenser 3 3 5 a", op.createCommandSourceStack()));
    }

    @Test
    void outOfRangeSizeIsASyntaxError() {
        // The bound check fails on the first size word, so the error points there and the later
        // words are never read.
        assertEquals("Integer must not be more than 32, found 40\nkollider build condenser 40<--[HERE]",
                run(op, "/kollider build condenser 40 3 5"));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        ServerPlayer guest = server.addPlayer(0);
        // A level 0 player gets the same error as for a command that does not exist, and no
        // interface is placed.
        assertEquals("Unknown command: kollider\nkollider<--[HERE]", run(guest, "/kollider build collider"));
        assertTrue(op.level().getBlockEntity(COLLIDER_INTERFACE) == null);
    }

    @Test
    void debugAtTheSkyAsksForAnInterface() {
        // Pitch -90 looks straight up, so the view meets no block.
        run(op, "/tp 0.5 64 0.5 0 -90");
        assertEquals("Look at a Kollider interface or port", run(op, "/kollider debug"));
    }
}
