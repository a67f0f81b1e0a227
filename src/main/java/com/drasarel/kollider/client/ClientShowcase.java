/*
 * Drives a scripted, screenshot-taking tour of the game client when the system property
 * kollider.autodemo equals "showcase". init fills STEPS once and registers a client-tick handler
 * and a render-frame counter. Each tick, the handler moves to the next step only after both the
 * current step's tick and frame budgets have run out. Server steps are posted to the integrated
 * server thread, in script order. The static fields base, collider, condensers, doomed and fresh
 * are set by the build steps and read by later ones, so build must run before any view, GUI,
 * refill or heat step.
 */
package com.drasarel.kollider.client;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.Kollider;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.compat.jei.KolliderJeiPlugin;
import com.drasarel.kollider.multiblock.StructureBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mekanism.api.Upgrade;

import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Captures showcase screenshots by driving the real game:
 * builds structures near a plains biome, then walks a timed camera path, opens GUIs, JEI,
 * and Ponder, taking a screenshot at each stop.
 * Gated entirely behind {@code -Dkollider.autodemo=showcase}.
 */
public final class ClientShowcase {
    /**
     * After the action runs, at least ticks client ticks and frames rendered frames must both pass
     * before the next step starts.
     */
    private record Step(String name, Consumer<Minecraft> action, int ticks, int frames) {}

    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * Starts at -1 so the first advance in tick runs index 0.
     */
    private static int step = -1;
    /**
     * ticksLeft is counted down by tick and framesLeft by the RenderFrameEvent.Pre listener; both
     * may go below zero, which tick treats as done.
     */
    private static int ticksLeft, framesLeft;
    /**
     * Counts every client tick since init; it drives the 40-tick wait before world creation and
     * the 10-tick refill cadence.
     */
    private static int ticks;
    private static boolean hideGui;
    private static boolean worldCreated;

    /**
     * Set by build; every view coordinate is an offset from it, and refill stays idle while it is
     * null.
     */
    private static BlockPos base;
    private static StructureBuilder.Built collider;
    private static final List<StructureBuilder.Built> condensers = new ArrayList<>();
    /**
     * The condenser that gets overheated; it is kept out of condensers so refill never resets its
     * steam.
     */
    private static StructureBuilder.Built doomed;
    private static StructureBuilder.Built fresh;

    private ClientShowcase() {}

    public static void init() {
        // Calling equals on the literal also covers an unset property, which returns null here.
        if (!"showcase".equals(System.getProperty("kollider.autodemo"))) return;
        NeoForge.EVENT_BUS.addListener(ClientShowcase::tick);
        NeoForge.EVENT_BUS.addListener((RenderFrameEvent.Pre e) -> framesLeft--);
        script();
    }

    private static void script() {
        // prime reads collider, so it must follow build; both are queued on the server thread in
        // this order.
        server("build", ClientShowcase::build, 100, 10);
        server("prime", ClientShowcase::prime, 200, 10);
        hud(false);
        time(12300); // sunset over the plant

        // The first three arguments place the camera and the last three give the point it looks
        // at, both relative to base.
        view(-10, 16, -14, 14, 2, 16);
        shot("collider_sunset");
        time(1500);

        view(52, 7, -6, 35, 3, 15); // looking down at the condenser row
        shot("condenser_tiers");

        view(22.5, 2.8, 6.5, 3, 2.6, 6.5); // inside the collider ring
        shot("collider_tube");
        time(18000);

        view(8, 12, -3, 14, 5, 12); // night shot
        shot("collider_night");
        time(6000);

        // Places a condenser with one block wrong, then restores the interface block, so the
        // structure forms while the camera watches.
        server("sparkle setup", ClientShowcase::buildFresh, 40, 30);
        server("sparkle", ClientShowcase::completeFresh, 8, 2);
        shot("formation");

        server("overheat", ClientShowcase::overheat, 60, 20);
        view(56, 4, 1, 61, 2, 7);
        shot("condenser_overheating");
        // 999 goes beyond the 800 set by overheat; with a frame budget of 0, this step waits only
        // its 3 ticks.
        server("boom", s -> heat(s, 999), 3, 0);
        shot("condenser_meltdown");
        hud(true);

        view(14, 3, -3, 13, 2, 4);
        server("gui", s -> open(s, collider.controller()), 40, 10);
        // The scale is applied after the menu opens, and resizeDisplay makes the open screen
        // re-lay itself out at scale 3.
        client("scale", mc -> scale(mc, 3), 10, 5);
        shot("gui_collider");
        // Index 2 is the third condenser, the one built with oganesson coils.
        server("gui2", s -> open(s, condensers.get(2).controller()), 40, 10);
        shot("gui_condenser");
        client("close", mc -> mc.player.closeContainer(), 10, 3);

        // Whether a mod is loaded is checked once, while the script is built, so its steps are
        // either all added or all left out.
        if (ModList.get().isLoaded("jei")) {
            client("jei", mc -> KolliderJeiPlugin.show(true), 60, 10);
            shot("jei_multiblock");
            client("jei2", mc -> KolliderJeiPlugin.show(false), 40, 10);
            shot("jei_collider");
            client("close2", mc -> mc.setScreen(null), 10, 3);
        }

        if (ModList.get().isLoaded("ponder")) {
            client("ponder", mc -> mc.setScreen(PonderUI.of(new ItemStack(KRegistry.COLLIDER_INTERFACE.get()))), 400, 20);
            shot("ponder_collider");
            client("ponder2", mc -> mc.setScreen(PonderUI.of(new ItemStack(KRegistry.CONDENSER_INTERFACE.get()))), 500, 20);
            shot("ponder_condenser");
            client("close3", mc -> mc.setScreen(null), 10, 3);
        }

        client("quit", Minecraft::stop, 1, 0);
    }

    private static void hud(boolean on) {
        // Only records the wish; tick applies it just while no screen is open, so GUI, JEI and
        // Ponder shots keep their interface.
        client(on ? "hud on" : "hud off", mc -> hideGui = !on, 1, 1);
    }

    private static void server(String name, Consumer<MinecraftServer> action, int ticks, int frames) {
        // execute returns at once, so the step's tick budget is what gives the server action time
        // to finish before the next step starts.
        STEPS.add(new Step(name, mc -> { var s = mc.getSingleplayerServer(); s.execute(() -> action.accept(s)); }, ticks, frames));
    }

    private static void client(String name, Consumer<Minecraft> action, int ticks, int frames) {
        STEPS.add(new Step(name, action, ticks, frames));
    }

    private static void time(long t) {
        // Daylight cycling is turned off in createWorld, so the set time stays fixed for the
        // following shots.
        server("time " + t, s -> s.overworld().setDayTime(t), 10, 4);
    }

    private static void view(double x, double y, double z, double tx, double ty, double tz) {
        double dx = tx - x, dy = ty - y, dz = tz - z;
        // For example, viewing from (-10,16,-14) toward (14,2,16) gives dx=24, dy=-14, dz=30, so
        // yaw = atan2(-24,30) ≈ -38.7° and pitch = -atan2(-14, 38.4) ≈ +20°, which looks down.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        server("view", s -> {
            var p = s.getPlayerList().getPlayers().getFirst();
            p.getAbilities().flying = true;
            p.onUpdateAbilities();
            // Subtracting 1.62, the standing eye height, puts the eye rather than the feet at the
            // requested y. Flying keeps the player from falling away from the spot.
            p.teleportTo(s.overworld(), base.getX() + x, base.getY() + y - 1.62, base.getZ() + z, yaw, pitch);
        }, 40, 30);
    }

    private static void shot(String name) {
        client("shot " + name, mc -> {
            Kollider.LOGGER.info("[showcase] shot {} at {} fps", name, mc.getFps());
            // The status message callback is ignored; the file name is tagged with the shot name
            // so each stop writes its own image.
            Screenshot.grab(mc.gameDirectory, "showcase_" + name + ".png", mc.getMainRenderTarget(), msg -> {});
        }, 2, 2);
    }

    private static void tick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        ticks++;
        // Recomputed every tick so that opening or closing a screen switches the HUD without
        // needing a separate step.
        mc.options.hideGui = hideGui && mc.screen == null;
        // Reset every tick so that tutorial hints never show up in a capture.
        mc.getTutorial().setStep(TutorialSteps.NONE);
        if (mc.level == null || mc.player == null) {
            // Waits 40 ticks after start-up before creating the world, and worldCreated ensures
            // this happens only once.
            if (!worldCreated && ticks > 40) { worldCreated = true; createWorld(mc); }
            return;
        }
        var server = mc.getSingleplayerServer();
        // Once base is set, re-supplies the machines every 10 ticks on the server thread, so they
        // keep running during long shots.
        if (base != null && server != null && ticks % 10 == 0) server.execute(() -> refill(server)); // keep the demo machines topped up
        // A step with ticks N runs N ticks after its action, provided at least frames frames have
        // also rendered.
        if (--ticksLeft > 0 || framesLeft > 0) return;
        // After the last step, the handler does nothing more; the quit step has already stopped
        // the client.
        if (++step >= STEPS.size()) return;
        var s = STEPS.get(step);
        Kollider.LOGGER.info("[showcase] step {} ({}/{})", s.name, step + 1, STEPS.size());
        ticksLeft = s.ticks;
        framesLeft = s.frames;
        s.action.accept(mc);
    }

    private static void createWorld(Minecraft mc) {
        var rules = new GameRules();
        rules.getRule(GameRules.RULE_DAYLIGHT).set(false, null);
        rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, null);
        rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, null);
        // Creative, not hardcore, peaceful, with commands allowed and the modified rules.
        var settings = new LevelSettings("Kollider Showcase", GameType.CREATIVE, false,
                Difficulty.PEACEFUL, true, rules, WorldDataConfiguration.DEFAULT);
        // The millisecond suffix gives every run a new save folder. Seed 4242 with structures on
        // and no bonus chest keeps the terrain the same from run to run.
        mc.createWorldOpenFlows().createFreshLevel("kollider_showcase_" + System.currentTimeMillis(), settings,
                new WorldOptions(4242L, true, false),
                access -> access.registryOrThrow(Registries.WORLD_PRESET)
                        .getHolderOrThrow(WorldPresets.NORMAL).value().createWorldDimensions(),
                mc.screen);
    }

    private static void scale(Minecraft mc, int scale) {
        mc.options.guiScale().set(scale);
        mc.resizeDisplay();
    }

    private static Block block(String namespace, String path) {
        // Mekanism blocks are looked up by registry id rather than through Mekanism classes.
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    // --- structures (server thread) ---

    private static void build(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        // Prefer the closest plains biome, falling back to the world spawn.
        var plains = level.findClosestBiome3d(b -> b.is(Biomes.PLAINS), spawn, 6400, 32, 64);
        if (plains != null) spawn = plains.getFirst();
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ());
        Kollider.LOGGER.info("[showcase] base at {} (plains found: {})", spawn, plains != null);
        // The -10 offset places the found plains point inside the built area.
        base = new BlockPos(spawn.getX() - 10, y, spawn.getZ() - 10);

        // Flattens a 76 by 44 column area, from -4 to 71 in x and -4 to 39 in z. It lays stone at
        // dy -3 and -2, a surface at -1 and air from 0 to 39. The 68 by 36 pad inside it gets
        // polished andesite.
        for (int x = -4; x < 72; x++) {
            for (int z = -4; z < 40; z++) {
                boolean pad = x >= 0 && x < 68 && z >= 0 && z < 36;
                for (int dy = -3; dy < 40; dy++) {
                    BlockPos p = base.offset(x, dy, z);
                    BlockState s = dy < -1 ? Blocks.STONE.defaultBlockState()
                            : dy == -1 ? (pad ? Blocks.POLISHED_ANDESITE : Blocks.GRASS_BLOCK).defaultBlockState()
                            : Blocks.AIR.defaultBlockState();
                    // Speckles the grass border with smooth stone wherever x+z is a multiple of 7,
                    // including negative sums such as -4 + -3.
                    if (!pad && dy == -1 && (x + z) % 7 == 0) s = Blocks.SMOOTH_STONE.defaultBlockState();
                    // UPDATE_CLIENTS sends changes to clients without neighbour updates, which keeps
                    // the mass terrain edit cheap. Structures below use UPDATE_ALL so neighbours react.
                    level.setBlock(p, s, Block.UPDATE_CLIENTS);
                }
            }
        }

        collider = StructureBuilder.collider((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), base.offset(2, 0, 4), 21, 21, 10, true);

        Block[] coils = {KRegistry.TECHNETIUM_COIL.get(), KRegistry.AMERICIUM_COIL.get(), KRegistry.OGANESSON_COIL.get()};
        // Three condensers spaced 8 blocks apart in z, each topped with a 3x3x3 cube of one coil
        // tier. Each is fed by four cables running west from the block at z+1, ending in an energy
        // cube 5 blocks west.
        for (int i = 0; i < 3; i++) {
            BlockPos o = base.offset(34, 0, 6 + i * 8);
            condensers.add(StructureBuilder.condenser((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), o));
            for (int dy = 1; dy <= 3; dy++)
                for (int dx = 0; dx < 3; dx++)
                    for (int dz = 0; dz < 3; dz++)
                        level.setBlock(o.offset(dx, dy, dz), coils[i].defaultBlockState(), Block.UPDATE_ALL);
            BlockPos in = o.offset(0, 0, 1);
            for (int c = 1; c <= 4; c++)
                level.setBlock(in.west(c), block("mekanism", "basic_universal_cable").defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(in.west(5), block("mekanism", "basic_energy_cube").defaultBlockState(), Block.UPDATE_ALL);
        }

        // Built 26 blocks east of the first condenser and left without cables or coils.
        doomed = StructureBuilder.condenser((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), base.offset(60, 0, 6));

        // Collider storage: an energy cube by the input, a bin by the output.
        level.setBlock(collider.input().north(), block("mekanism", "basic_energy_cube").defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(collider.output().north(), block("mekanism", "basic_bin").defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void prime(MinecraftServer server) {
        ServerLevel level = server.overworld();
        if (level.getBlockEntity(collider.controller()) instanceof ColliderInterfaceBlockEntity c) {
            // Sets up the collider to synthesize a promethium ingot target, with 900000 particles
            // and 8 speed upgrades, then supplies it at once.
            c.setMode(ColliderInterfaceBlockEntity.Mode.SYNTHESIZE);
            c.setTarget(Kollider.rl("atomic_mass/promethium_ingot"));
            c.setParticles(900_000);
            c.upgrades().set(Upgrade.SPEED, 8);
        }
        refill(server);
    }

    private static void refill(MinecraftServer server) {
        ServerLevel level = server.overworld();
        if (level.getBlockEntity(collider.controller()) instanceof ColliderInterfaceBlockEntity c) {
            c.energy().set(Integer.MAX_VALUE);
            // Empties every output slot so that finished items never pile up in the collider.
            for (int i = 0; i < c.output().getSlots(); i++) c.output().setStackInSlot(i, ItemStack.EMPTY);
        }
        for (StructureBuilder.Built b : condensers) {
            if (level.getBlockEntity(b.controller()) instanceof CondenserInterfaceBlockEntity c) {
                c.energy().set(Integer.MAX_VALUE);
                // Each condenser gets full energy and water, and its steam is set to zero.
                c.fillWater();
                c.steam().set(0L);
            }
        }
    }

    private static void buildFresh(MinecraftServer server) {
        ServerLevel level = server.overworld();
        fresh = StructureBuilder.condenser((p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), base.offset(48, 0, 24));
        // Replacing the controller with a hull block leaves the structure incomplete until
        // completeFresh puts the interface back. The teleport then frames the spot.
        level.setBlock(fresh.controller(), KRegistry.PROMETHIUM_HULL.get().defaultBlockState(), Block.UPDATE_ALL);
        var p = server.getPlayerList().getPlayers().getFirst();
        p.teleportTo(level, base.getX() + 45, base.getY() + 4 - 1.62, base.getZ() + 18, -30, 22);
    }

    private static void completeFresh(MinecraftServer server) {
        server.overworld().setBlock(fresh.controller(),
                KRegistry.CONDENSER_INTERFACE.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void overheat(MinecraftServer server) {
        ServerLevel level = server.overworld();
        // Full energy plus heat 800 puts the doomed condenser into its overheating state for the
        // shot.
        if (level.getBlockEntity(doomed.controller()) instanceof CondenserInterfaceBlockEntity c) {
            c.energy().set(Integer.MAX_VALUE);
            c.setHeat(800);
        }
    }

    private static void heat(MinecraftServer server, int temperature) {
        if (server.overworld().getBlockEntity(doomed.controller()) instanceof CondenserInterfaceBlockEntity c) {
            c.energy().set(Integer.MAX_VALUE);
            c.setHeat(temperature);
        }
    }

    private static void open(MinecraftServer server, BlockPos pos) {
        var p = server.getPlayerList().getPlayers().getFirst();
        // Stands the player 2.5 blocks north of the controller at yaw 0, facing +z toward it. Any
        // open menu is closed first, and a menu is opened only if the block entity there is a
        // controller.
        p.teleportTo(server.overworld(), pos.getX() + 0.5, pos.getY(), pos.getZ() - 2.5, 0, 10);
        p.closeContainer();
        if (server.overworld().getBlockEntity(pos) instanceof ControllerBlockEntity c) p.openMenu(c, pos);
    }
}
