/*
 * Runs a scripted demo from the client tick loop when the kollider.autodemo system property is
 * true. A tick listener counts client ticks and creates a flat creative world once. After that it
 * counts ticks spent inside the world, and on fixed tick numbers it runs steps on the server:
 * building both multiblocks and a conduit network, filling machines, teleporting the player and
 * opening menus. On other tick numbers it works on the client: changing GUI scale, clicking
 * upgrade tabs, opening JEI and Ponder screens and saving screenshots. Server steps go through
 * server.execute, and the collider and condenser fields written by setup are read by every later
 * step, so setup must come first.
 */
package com.drasarel.kollider.client;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.Kollider;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.client.mek.KUpgradeTab;
import com.drasarel.kollider.compat.jei.KolliderJeiPlugin;
import com.drasarel.kollider.conduit.ConduitBlock;
import com.drasarel.kollider.conduit.ConduitBlockEntity;
import com.drasarel.kollider.conduit.ConduitMode;
import com.drasarel.kollider.multiblock.StructureBuilder;

import mekanism.api.Upgrade;

import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;

/** Development aid: when -Dkollider.autodemo=true is passed, the client creates a small world
 * with both multiblocks, moves to demo positions, opens each GUI and takes screenshots. */
public final class ClientDemo
{
    /**
     * Origin handed to StructureBuilder.collider and the base for the conduit offsets; (14,-60,2)
     * offset by (-6,0,-4) puts the first cable at (8,-60,-2).
     */
    private static final BlockPos COLLIDER = new BlockPos(14, -60, 2);
    private static final BlockPos CONDENSER = new BlockPos(8, -60, 4);
    /**
     * Starts at -1 so the first tick increments it to 0; it keeps counting while no world is
     * loaded, so the value 40 is reached only once.
     */
    private static int ticks = -1;
    /**
     * Counts only ticks where both a level and a player exist; the script in tick is keyed on this
     * value.
     */
    private static int worldTicks;
    /**
     * Null until setup runs at worldTicks 20; later steps dereference these without checks.
     */
    private static StructureBuilder.Built collider, condenser;

    private ClientDemo() {}

    public static void init()
    {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case;
        // otherwise no listener is registered and nothing here runs.
        if (Boolean.getBoolean("kollider.autodemo"))
            NeoForge.EVENT_BUS.addListener(ClientDemo::tick);
    }

    private static void tick(ClientTickEvent.Post event)
    {
        var mc = Minecraft.getInstance();
        ticks++;
        mc.getTutorial().setStep(TutorialSteps.NONE);
        if (mc.level == null || mc.player == null)
        {
            // Creates the world on the 41st client tick, and only if no level is loaded at that
            // moment.
            if (ticks == 40) createWorld(mc);
            return;
        }
        worldTicks++;
        MinecraftServer server = mc.getSingleplayerServer();
        // On a remote server there is nothing to run steps on, so the script stalls while
        // worldTicks keeps rising.
        if (server == null) return;
        // Each case fires on exactly one worldTicks value, so each step runs once; the spacing
        // between values is the only ordering between server tasks and the client shots that
        // follow them.
        switch (worldTicks)
        {
            case 20 -> server.execute(() -> setup(server));
            case 60 -> server.execute(() -> look(server, 20.5, -49.0, -3.0, 0f, 50f));
            case 150 -> server.execute(() -> look(server, 20.5, -49.0, -3.0, 0f, 50f));
            case 200 -> shot(mc, "world_collider");
            case 205 -> server.execute(() -> look(server, 16.5, -58.6, 4.5, -90f, 5f));
            case 235 -> shot(mc, "world_collider_inside");
            case 236 -> server.execute(() -> look(server, 23.5, -57.9, 0.3, 0f, 5f));
            case 239 -> shot(mc, "world_glass");
            case 241 -> server.execute(() -> look(server, 9.0, -58.2, -5.2, -20f, 35f));
            // Conduit network.
            case 244 -> shot(mc, "world_conduits");
            // Force the condenser to overheat: drain the water tank and raise the heat.
            case 245 -> server.execute(() -> overheat(server));
            case 250 -> server.execute(() -> look(server, 9.5, -57.5, -6.0, 0f, 25f));
            case 300 -> shot(mc, "world_condenser_overheating");
            case 305 -> server.execute(() -> look(server, 20.5, -59.0, -2.0, 0f, 10f));
            // Open the collider GUI.
            case 310 -> server.execute(() -> open(server, collider.controller()));
            // Applied after the menu opened at 310, so the open screen is resized at scale 2
            // before the shot at 340.
            case 330 -> guiScale(mc, 2);
            case 340 -> shot(mc, "gui_collider_scale2");
            // Upgrade window open.
            case 341 -> openUpgradeWindow(mc);
            case 343 -> shot(mc, "gui_collider_upgrades");
            // Exercise the scale transition with a window open.
            case 345 -> guiScale(mc, 1);
            case 355 -> shot(mc, "gui_collider_scale1");
            // Condenser GUI.
            case 360 -> { guiScale(mc, 2); server.execute(() -> look(server, 9.5, -59.0, 1.5, 0f, 10f)); }
            case 365 -> server.execute(() -> open(server, condenser.controller()));
            case 390 -> shot(mc, "gui_condenser_scale2");
            case 391 -> openUpgradeWindow(mc);
            case 393 -> shot(mc, "gui_condenser_upgrades");
            case 395 -> guiScale(mc, 1);
            case 405 -> shot(mc, "gui_condenser_scale1");
            // Restores scale 2 and closes the condenser menu before the JEI screens open.
            case 410 -> { guiScale(mc, 2); mc.player.closeContainer(); }
            // JEI and Ponder steps are skipped when the mod is absent, but the shots on the
            // following ticks are still taken.
            case 420 -> { if (ModList.get().isLoaded("jei")) KolliderJeiPlugin.show(true); }
            case 480 -> shot(mc, "jei_multiblock");
            case 485 -> { if (ModList.get().isLoaded("jei")) KolliderJeiPlugin.show(false); }
            case 510 -> shot(mc, "jei_collider");
            // JEI info page for the technetium coil.
            case 512 -> { if (ModList.get().isLoaded("jei")) KolliderJeiPlugin.showInfo(new ItemStack(KRegistry.TECHNETIUM_COIL.get())); }
            case 530 -> shot(mc, "jei_coil_info");
            // Ponder scenes.
            case 535 -> { if (ModList.get().isLoaded("ponder")) mc.setScreen(PonderUI.of(new ItemStack(KRegistry.COLLIDER_INTERFACE.get()))); }
            case 760 -> shot(mc, "ponder_collider");
            case 765 -> { if (ModList.get().isLoaded("ponder")) mc.setScreen(PonderUI.of(new ItemStack(KRegistry.CONDENSER_INTERFACE.get()))); }
            case 1000 -> shot(mc, "ponder_condenser");
            case 1010 -> mc.stop();
            default -> {}
        }
    }

    /** Click the upgrades tab so its window is visible in the shot. */
    private static void openUpgradeWindow(Minecraft mc)
    {
        // With no open screen there is nothing to click; otherwise every KUpgradeTab child
        // receives a click at (0,0) with button 0.
        if (mc.screen == null) return;
        for (var child : mc.screen.children())
            if (child instanceof KUpgradeTab tab) { tab.onClick(0, 0, 0); }
    }

    private static void guiScale(Minecraft mc, int scale)
    {
        mc.options.guiScale().set(scale);
        // The option alone does not relayout; resizeDisplay applies the new scale to the window
        // and the current screen.
        mc.resizeDisplay();
    }

    private static void overheat(MinecraftServer server)
    {
        // Does nothing unless the condenser controller position holds a
        // CondenserInterfaceBlockEntity; the tank is emptied first, then heat is set to 600.
        if (server.overworld().getBlockEntity(condenser.controller()) instanceof CondenserInterfaceBlockEntity c)
        {
            c.water().setFluid(FluidStack.EMPTY);
            c.setHeat(600);
        }
    }

    private static void createWorld(Minecraft mc)
    {
        GameRules rules = new GameRules();
        // Daylight cycle off keeps the time fixed at the 6000 set in setup for every later shot.
        rules.getRule(GameRules.RULE_DAYLIGHT).set(false, null);
        LevelSettings settings = new LevelSettings("kollider_demo", GameType.CREATIVE, false,
                Difficulty.PEACEFUL, true, rules, WorldDataConfiguration.DEFAULT);
        // The millisecond suffix gives each run a new save folder name; seed 1 with structures and
        // bonus chest disabled on the flat preset.
        mc.createWorldOpenFlows().createFreshLevel("kollider_demo_" + System.currentTimeMillis(), settings,
                new WorldOptions(1L, false, false),
                access -> access.registryOrThrow(Registries.WORLD_PRESET).getHolderOrThrow(WorldPresets.FLAT)
                        .value().createWorldDimensions(), mc.screen);
    }

    private static void setup(MinecraftServer server)
    {
        ServerLevel level = server.overworld();
        level.setDayTime(6000);
        // UPDATE_ALL triggers neighbour updates and also sends the change to clients.
        collider = StructureBuilder.collider((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), COLLIDER, 11, 11, 2, true);
        // Both builders return the Built records whose controller() positions later steps use to
        // find the block entities.
        condenser = StructureBuilder.condenser((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), CONDENSER);
        // Conduit network next to the collider: cables, transporters, a tube/pipe pair, a chest and a barrel.
        BlockPos c = COLLIDER.offset(-6, 0, -4);
        // Layout from c=(8,-60,-2): cables at c and (9,-60,-2), transporters at (9,-60,-1) and
        // (10,-60,-1), chest at (9,-60,0), barrel at (11,-60,-1), pipe at (7,-60,-2) with a tube
        // above it.
        level.setBlock(c, KRegistry.CREATIVE_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.east(), KRegistry.CREATIVE_CABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.east().south(), KRegistry.CREATIVE_TRANSPORTER.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.west(), KRegistry.CREATIVE_PIPE.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.west().above(), KRegistry.CREATIVE_TUBE.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.east().south().south(), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.east().south().east(), KRegistry.CREATIVE_TRANSPORTER.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.east().south().east().east(), Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
        // Queued as a separate server task so it runs after setup has returned and every block
        // above is placed.
        server.execute(() -> fill(server));
    }

    private static void fill(MinecraftServer server)
    {
        ServerLevel level = server.overworld();
        // getFirst throws on an empty player list, so this relies on the single local player
        // having joined.
        ServerPlayer p = server.getPlayerList().getPlayers().getFirst();
        // Configures the collider for synthesis of the atomic_mass/gold_ingot target with full
        // energy, 20000 particles, 32 cobblestone in input slot 0 and speed upgrade level 2.
        if (level.getBlockEntity(collider.controller()) instanceof ColliderInterfaceBlockEntity c)
        {
            c.energy().set(Integer.MAX_VALUE);
            c.setParticles(20000);
            c.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            c.setTarget(Kollider.rl("atomic_mass/gold_ingot"));
            c.input().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 32));
            c.upgrades().set(Upgrade.SPEED, 2);
        }
        if (level.getBlockEntity(condenser.controller()) instanceof CondenserInterfaceBlockEntity c)
        {
            c.energy().set(Integer.MAX_VALUE);
            c.fillWater();
        }
        // Connect the conduits and set the demo transporter routes (south pulls, east pushes).
        BlockPos c = COLLIDER.offset(-6, 0, -4);
        // Only the six conduit positions are listed; the instanceof check skips any position whose
        // block is not a ConduitBlock, and the chest and barrel are left out.
        for (BlockPos q : new BlockPos[]{c, c.east(), c.east().south(), c.east().south().east(), c.west(), c.west().above()})
        {
            BlockState st = level.getBlockState(q);
            if (st.getBlock() instanceof ConduitBlock cb)
                level.setBlock(q, cb.withConnections(level, q, st), Block.UPDATE_ALL);
        }
        // The transporter at (9,-60,-1) pulls through its south face from the chest at (9,-60,0);
        // the one at (10,-60,-1) pushes east into the barrel at (11,-60,-1).
        if (level.getBlockEntity(c.east().south()) instanceof ConduitBlockEntity t) t.setConfigured(Direction.SOUTH, ConduitMode.PULL);
        if (level.getBlockEntity(c.east().south().east()) instanceof ConduitBlockEntity t) t.setConfigured(Direction.EAST, ConduitMode.PUSH);
        // Overwrites hotbar slots 0 and 1, whatever they held.
        p.getInventory().setItem(0, new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), 16));
        p.getInventory().setItem(1, new ItemStack(KRegistry.COLLIDER_INTERFACE.get()));
    }

    private static void look(MinecraftServer server, double x, double y, double z, float yaw, float pitch)
    {
        ServerPlayer p = server.getPlayerList().getPlayers().getFirst();
        // Flying stops the teleported player from falling; onUpdateAbilities sends the changed
        // abilities to the client.
        p.getAbilities().flying = true;
        p.onUpdateAbilities();
        // Yaw and pitch set the camera direction for the next screenshot.
        p.teleportTo(server.overworld(), x, y, z, yaw, pitch);
        // Keep the collider powered.
        if (server.overworld().getBlockEntity(collider.controller()) instanceof ColliderInterfaceBlockEntity c)
            c.energy().set(Integer.MAX_VALUE);
    }

    private static void open(MinecraftServer server, BlockPos pos)
    {
        ServerPlayer p = server.getPlayerList().getPlayers().getFirst();
        // Closes any menu already open before another is opened.
        p.closeContainer();
        // Opens the menu only when the position holds a ControllerBlockEntity, passing pos as
        // extra data for the client.
        if (server.overworld().getBlockEntity(pos) instanceof ControllerBlockEntity be)
            p.openMenu(be, pos);
    }

    private static void shot(Minecraft mc, String name)
    {
        // Saves kollider_<name>.png under the game directory's screenshot folder from the main
        // render target; the result message is ignored.
        Screenshot.grab(mc.gameDirectory, "kollider_" + name + ".png", mc.getMainRenderTarget(), msg -> {});
    }
}
