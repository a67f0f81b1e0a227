/*
 * Drives the collider and condenser screens through a running single-player client. Each test
 * joins the quick-play world, builds a formed machine near the player, right-clicks its controller
 * on the server side and ticks until the screen opens on the client. Click and hover positions are
 * computed from the side panel rectangle the collider screen reports, or from the centred 176-wide
 * panel for the condenser. Results are read from the block entity and from the text lines of the
 * last rendered frame, whose trailing lines hold the tooltip. MachineVisualsTest also builds its
 * colliders through collider().
 */
package com.drasarel.kollider.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.KUpgrades;
import com.drasarel.kollider.multiblock.StructureBuilder;

import java.util.List;

import mekanism.api.Upgrade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The machine screens a player opens by right-clicking formed machines, driven by clicks, hover and scroll. */
class MachineScreensTest {
    /**
     * One client for the class; each test joins the world again in join().
     */
    private static Minecraft MC;
    private ServerLevel level;

    @BeforeAll
    static void start() {
        MC = Minecraft.start();
    }

    @BeforeEach
    void join() {
        MC.quickPlay("screens");
        // The integrated server's overworld, where tests place blocks that the client sees after a
        // tick.
        level = MC.getSingleplayerServer().overworld();
    }

    /** A formed 9x9 collider south of the player, its interface 2 blocks away. */
    static ColliderInterfaceBlockEntity collider(ServerLevel level) {
        Minecraft mc = Minecraft.getInstance();
        // Offset (-5, 0, 2) from the player, with a 9x9 ring.
        var b = StructureBuilder.collider((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL),
                mc.serverPlayer().blockPosition().offset(-5, 0, 2), 9, 9, 0, false);
        // One tick so the structure forms before the controller is returned.
        mc.tick();
        return (ColliderInterfaceBlockEntity) level.getBlockEntity(b.controller());
    }

    private static void rightClick(BlockPos pos) {
        ServerPlayer p = MC.serverPlayer();
        // Uses an empty main hand on the block's centre, hitting its north face; the tick after it
        // lets the opened menu reach the client as MC.screen.
        p.gameMode.useItemOn(p, p.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.NORTH, pos));
        MC.tick();
    }

    private ColliderScreen openCollider(ColliderInterfaceBlockEntity be) {
        rightClick(be.getBlockPos());
        // Fails the test unless the right-click opened a ColliderScreen.
        return assertInstanceOf(ColliderScreen.class, MC.screen);
    }

    /** The main panel's left edge: it is 176 wide, 30 px left of the side panel. */
    private static int left(Rect2i side) {
        // For example, a side panel at x 300 puts the main panel's left edge at 300 - 206 = 94.
        return side.getX() - 206;
    }

    private static List<String> lines() {
        // The text lines drawn in the most recent frame; tests tick after a change before reading
        // them.
        return MC.lastFrame().lines;
    }

    /** The frame's text as one line, for text wrapped over several. */
    private static String words() {
        return String.join(" ", lines());
    }

    /** The last n lines of the frame: the tooltip, drawn last. */
    private static List<String> tooltip(int n) {
        // Assumes the tooltip is drawn last and is exactly n lines long; with a different count
        // the result mixes in panel text or cuts the tooltip short.
        return lines().subList(lines().size() - n, lines().size());
    }

    private static void hover(double x, double y) {
        // The mouse position is truncated to whole pixels, and the tick that follows renders a
        // frame with it.
        MC.mouseX = (int) x;
        MC.mouseY = (int) y;
        MC.tick();
    }

    @Test
    void colliderScreenShowsStatusSpeedRingAndEnergy() {
        var be = collider(level);
        be.input().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 64));
        be.energy().set(5000);
        Rect2i side = openCollider(be).sidePanelArea();
        // Hovers 8 px into the main panel and 30 px below its top, where the energy tooltip is
        // drawn, so its single line is the last in the frame.
        hover(left(side) + 8, side.getY() + 30);
        assertTrue(lines().contains("Running   Speed: 24"), MC.frameText());
        assertTrue(lines().contains("Ring 9x9, coil rings: 0"));
        // The stored amount is printed raw while the maximum goes through KMachineScreen.fmt.
        assertEquals(List.of("Energy: " + be.energy().getEnergyStored() + " / "
                + KMachineScreen.fmt(be.energy().getMaxEnergyStored()) + " FE"), tooltip(1));
    }

    @Test
    void modeButtonSwitchesToSynthesize() {
        var be = collider(level);
        Rect2i side = openCollider(be).sidePanelArea();
        // Disintegrate mode is what the collider shows before any click.
        assertTrue(lines().containsAll(List.of("Disintegrate", "Any listed item")));
        // The mode button sits at (10, 20) in the side panel; the click changes the block entity
        // at once, and the next tick redraws the labels.
        assertTrue(MC.click(side.getX() + 10, side.getY() + 20));
        assertEquals(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE, be.mode());
        MC.tick();
        assertTrue(lines().containsAll(List.of("Synthesize", "Pick a target")), MC.frameText());
        // A second click at the same spot switches back to DISINTEGRATE.
        MC.click(side.getX() + 10, side.getY() + 20);
        assertEquals(ColliderInterfaceBlockEntity.Mode.DISINTEGRATE, be.mode());
    }

    @Test
    void recipeTileSetsTheTarget() {
        var be = collider(level);
        // Set before opening, so the screen starts in synthesize mode with its grid for picking a
        // target.
        be.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
        Rect2i side = openCollider(be).sidePanelArea();
        // row 1, column 1: the seventh recipe by particles, then id (bone_meal, dirt, ..., stick)
        double x = side.getX() + 7 + 18 + 9, y = side.getY() + 38 + 18 + 9;
        hover(x, y);
        // Four tooltip lines: name, particle cost, speed needed and energy per operation.
        assertEquals(List.of("Stick", "Costs 1 particles", "Needs speed 12", "16 FE per operation"), tooltip(4));
        assertTrue(MC.click(x, y));
        assertEquals("kollider:atomic_mass/stick", String.valueOf(be.target()));
        // Moving the mouse away clears the tooltip, so "Stick" found now comes from the panel's
        // target display, which has replaced "Pick a target".
        hover(0, 0);
        assertTrue(lines().contains("Stick"), MC.frameText());
        assertFalse(lines().contains("Pick a target"));
    }

    @Test
    void scrollingTheSidePanelMovesTheGrid() {
        var be = collider(level);
        Rect2i side = openCollider(be).sidePanelArea();
        // 16 - 7 = 9 and 47 - 38 = 9: the centre of the grid's top-left cell.
        double x = side.getX() + 16, y = side.getY() + 47;
        Screen screen = MC.screen;
        // Each downward scroll (vertical amount -1) must be consumed by the screen; two of them
        // bring Clay Ball into the top-left cell.
        assertTrue(screen.mouseScrolled(x, y, 0, -1));
        assertTrue(screen.mouseScrolled(x, y, 0, -1));
        hover(x, y);
        // In the starting mode the second line reads "Yields" where the synthesize grid read
        // "Costs".
        assertEquals(List.of("Clay Ball", "Yields 2 particles", "Needs speed 12", "32 FE per operation"), tooltip(4));
        MC.click(x, y);
        assertEquals("kollider:atomic_mass/clay_ball", String.valueOf(be.target()));
        // Three scrolls up against two down; the grid stops at its first row, so Bone Meal is back
        // in the top-left cell.
        for (int i = 0; i < 3; i++) screen.mouseScrolled(x, y, 0, 1);
        hover(x, y);
        assertEquals("Bone Meal", tooltip(4).getFirst());
    }

    @Test
    void condenserScramAndActivateSwitchItOffAndOn() {
        var b = StructureBuilder.condenser((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL),
                MC.serverPlayer().blockPosition().offset(-1, 0, 2));
        MC.tick();
        var be = (CondenserInterfaceBlockEntity) level.getBlockEntity(b.controller());
        rightClick(b.controller());
        CondenserScreen screen = assertInstanceOf(CondenserScreen.class, MC.screen);
        // The condenser panel is centred: 176 wide and as tall as its menu reports, so a 480-wide
        // screen gives left = (480 - 176) / 2 = 152.
        int left = (screen.width - 176) / 2, top = (screen.height - screen.getMenu().height()) / 2;
        assertTrue(lines().contains("No water"), MC.frameText());
        // The button at (90, 85) switches the machine off on the server side at once; the tick
        // after it redraws the status as "Off".
        assertTrue(MC.click(left + 90, top + 85));
        assertFalse(be.enabled());
        MC.tick();
        assertTrue(lines().contains("Off"));
        // The button at (15, 85) on the same row turns it back on; the status returns to "No
        // water" because the tank is still empty.
        assertTrue(MC.click(left + 15, top + 85));
        assertTrue(be.enabled());
        MC.tick();
        assertTrue(lines().contains("No water"));
    }

    @Test
    void upgradeWindowListsShowsAndUninstalls() {
        var be = collider(level);
        be.upgrades().set(Upgrade.SPEED, 3);
        be.upgrades().set(Upgrade.MUFFLING, 1);
        ColliderScreen screen = openCollider(be);
        Rect2i side = screen.sidePanelArea();
        int left = left(side), top = side.getY();
        // The upgrade tab at (186, 16) lies in the 30-px gap between the 176-wide main panel and
        // the side panel.
        assertTrue(MC.click(left + 186, top + 16));
        MC.tick();
        assertTrue(lines().containsAll(List.of("Upgrades", "Speed", "Muffling")), MC.frameText());
        assertTrue(words().contains("No selection."));
        // Selects the first list row, Speed; the details show the installed count out of 8 and 25%
        // more speed per upgrade, so 3 reads +75%.
        assertTrue(MC.click(left + 10, top + 38));
        MC.tick();
        assertTrue(lines().containsAll(List.of("Type: Speed", "Amount: 3/8", "Speed: +75%")), MC.frameText());
        // The button at (90, 74) uninstalls one upgrade into upgrade slot 1: 3 installed become 2,
        // and the slot holds 1.
        assertTrue(MC.click(left + 90, top + 74));
        assertEquals(2, be.upgrades().get(Upgrade.SPEED));
        assertEquals(1, be.upgrades().slots.getStackInSlot(1).getCount());
        MC.tick();
        assertTrue(lines().containsAll(List.of("Amount: 2/8", "Speed: +50%")), MC.frameText());
        // shiftDown is a static flag, reset in finally so a failed click does not leave shift held
        // for the following tests.
        Screen.shiftDown = true;
        try {
            MC.click(left + 90, top + 74);
        } finally {
            Screen.shiftDown = false;
        }
        // A shift-click uninstalls all the remaining speed upgrades: 2 more join the 1 already in
        // slot 1, giving 3.
        assertEquals(0, be.upgrades().get(Upgrade.SPEED));
        assertEquals("3 mekanism:upgrade_speed", be.upgrades().slots.getStackInSlot(1).toString());
        MC.tick();
        // With none of that type left, the selection clears and Speed drops out of the list.
        assertTrue(words().contains("No selection."));
        assertFalse(lines().contains("Speed"));
        // A shift-click on speed upgrades in the hotbar puts them into the upgrade input, ahead of the recipe grid.
        MC.serverPlayer().getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mekanism", "upgrade_speed")), 2));
        MC.tick();
        Screen.shiftDown = true;
        try {
            // Aims at hotbar slot 0, where the two speed upgrades were put, relative to the menu's
            // inventory y.
            MC.click(left + 9, top + screen.getMenu().invY + 59);
        } finally {
            Screen.shiftDown = false;
        }
        // Installing from the upgrade input takes KUpgrades.INSTALL_TICKS ticks, so the count is
        // checked only after that many.
        for (int i = 0; i < KUpgrades.INSTALL_TICKS; i++) MC.tick();
        assertEquals(2, be.upgrades().get(Upgrade.SPEED));
    }
}
