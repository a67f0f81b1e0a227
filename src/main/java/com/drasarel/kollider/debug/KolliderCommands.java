/*
 * Registers an operator-only /kollider command tree and implements its handlers. debug, fill and
 * drain first resolve a multiblock controller through lookedAt, which picks the block the player
 * faces and maps a controller, or a port linked to one, to that controller. They then print its
 * state, raise its energy, particles or water, or empty a condenser's water. The build subcommands
 * compute a placement origin with inFront and give StructureBuilder a block setter for the server
 * level. Brigadier enforces the argument ranges before any handler runs; buildCollider also clamps
 * the ring count, and buildCondenser resolves coil names through COILS.
 */
package com.drasarel.kollider.debug;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.blockentity.PortBlockEntity;
import com.drasarel.kollider.multiblock.StructureBuilder;
import com.drasarel.kollider.multiblock.StructureResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * {@code /kollider} debug commands. Op-only. {@code debug}, {@code fill} and
 * {@code drain} act on the multiblock you are looking at: look at an interface
 * or a port.
 */
public final class KolliderCommands {

    private KolliderCommands() {}

    /**
     * Builds the whole tree from one root literal. Each executes handler returns 1 on success and
     * 0 on failure as the command result. A shorter command form fills in defaults: a bare
     * condenser build is 3x3x5 with technetium coils, and a bare collider build is 9x9 with no
     * coil rings.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // The permission check sits on the root, so it gates every subcommand below it.
        d.register(Commands.literal("kollider")
            .requires(s -> s.hasPermission(2))
            .then(Commands.literal("debug").executes(KolliderCommands::debug))
            .then(Commands.literal("fill").executes(KolliderCommands::fill))
            .then(Commands.literal("drain").executes(KolliderCommands::drain))
            // /kollider build ... places a complete multiblock in front of you.
            .then(Commands.literal("build")
                .then(Commands.literal("condenser")
                    .executes(c -> buildCondenser(c, 3, 3, 5, "technetium"))
                    .then(Commands.argument("sizeX", IntegerArgumentType.integer(3, 32))
                        .then(Commands.argument("sizeZ", IntegerArgumentType.integer(3, 32))
                            .then(Commands.argument("height", IntegerArgumentType.integer(5, 64))
                                .executes(c -> buildCondenser(c, intArg(c, "sizeX"), intArg(c, "sizeZ"),
                                    intArg(c, "height"), "technetium"))
                                .then(Commands.argument("coil", StringArgumentType.word())
                                    .suggests((c, b) -> SharedSuggestionProvider.suggest(COILS.keySet(), b))
                                    .executes(c -> buildCondenser(c, intArg(c, "sizeX"), intArg(c, "sizeZ"),
                                        intArg(c, "height"), StringArgumentType.getString(c, "coil"))))))))
                .then(Commands.literal("collider")
                    // no arguments: a 9x9 collider without coil rings
                    .executes(c -> buildCollider(c, 9, 9, 0, false))
                    .then(Commands.argument("sizeX", IntegerArgumentType.integer(7, 64))
                        .then(Commands.argument("sizeZ", IntegerArgumentType.integer(7, 64))
                            .executes(c -> buildCollider(c, intArg(c, "sizeX"), intArg(c, "sizeZ"), 0, false))
                            .then(Commands.literal("all")
                                .executes(c -> buildCollider(c, intArg(c, "sizeX"), intArg(c, "sizeZ"), -1, false))
                                .then(Commands.argument("glass", BoolArgumentType.bool())
                                    .executes(c -> buildCollider(c, intArg(c, "sizeX"), intArg(c, "sizeZ"), -1,
                                        BoolArgumentType.getBool(c, "glass")))))
                            // a plain number is the number of coil rings
                            .then(Commands.argument("coilRings", IntegerArgumentType.integer(0, 58))
                                .executes(c -> buildCollider(c, intArg(c, "sizeX"), intArg(c, "sizeZ"),
                                    intArg(c, "coilRings"), false))
                                .then(Commands.argument("glass", BoolArgumentType.bool())
                                    .executes(c -> buildCollider(c, intArg(c, "sizeX"), intArg(c, "sizeZ"),
                                        intArg(c, "coilRings"), BoolArgumentType.getBool(c, "glass"))))))))));
    }

    /** Coils the builder knows, for tab completion and error messages. */
    private static final Map<String, Supplier<Block>> COILS = new LinkedHashMap<>();
    static {
        // The LinkedHashMap keeps insertion order, so tab suggestions and the "use one of" list
        // show the coils in this order. Suppliers are stored so a block is only resolved when a
        // build calls coil.get().
        COILS.put("basic", KRegistry.BASIC_CIRCUIT_COIL);
        COILS.put("advanced", KRegistry.ADVANCED_CIRCUIT_COIL);
        COILS.put("elite", KRegistry.ELITE_CIRCUIT_COIL);
        COILS.put("ultimate", KRegistry.ULTIMATE_CIRCUIT_COIL);
        COILS.put("technetium", KRegistry.TECHNETIUM_COIL);
        COILS.put("americium", KRegistry.AMERICIUM_COIL);
        COILS.put("oganesson", KRegistry.OGANESSON_COIL);
    }

    private static int intArg(CommandContext<CommandSourceStack> c, String name) {
        return IntegerArgumentType.getInteger(c, name);
    }

    /** The controller at the block you are looking at, or null with a message. */
    private static ControllerBlockEntity lookedAt(CommandSourceStack src) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, such as the console. The
        // command then fails with that error before any picking happens.
        ServerPlayer player = src.getPlayerOrException();
        // The ray reaches 10 blocks and ignores fluids, so looking through water still hits the
        // block behind it.
        HitResult hit = player.pick(10.0, 1.0f, false);
        // A miss comes back as a MISS-type result rather than null, so checking the type is enough
        // before the cast below.
        if (hit.getType() != HitResult.Type.BLOCK) {
            src.sendFailure(Component.literal("Look at a Kollider interface or port"));
            return null;
        }
        BlockPos pos = ((BlockHitResult) hit).getBlockPos();
        // getBlockEntity returns null for plain blocks, and a pattern switch without case null
        // would throw on it. The guarded port case must come before the unguarded one, which
        // catches only ports whose controller() is null.
        return switch (player.level().getBlockEntity(pos)) {
            case ControllerBlockEntity controller -> controller;
            case PortBlockEntity port when port.controller() != null -> port.controller();
            case PortBlockEntity port -> {
                src.sendFailure(Component.literal(
                    "This port is not linked to a formed multiblock; run the command on its interface"));
                yield null;
            }
            case null, default -> {
                src.sendFailure(Component.literal("Look at a Kollider interface or port"));
                yield null;
            }
        };
    }

    /**
     * revalidate re-runs the structure check, so the report reflects the blocks as they are now
     * rather than a cached state. An unformed structure returns 0 after printing its error.
     */
    private static int debug(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ControllerBlockEntity c = lookedAt(src);
        if (c == null) return 0;
        StructureResult res = c.revalidate();
        BlockPos p = c.getBlockPos();
        src.sendSuccess(() -> Component.literal("[Kollider] " + c.getDisplayName().getString()
            + " at " + p.toShortString()).withStyle(ChatFormatting.AQUA), false);
        if (!res.formed()) {
            // When the check gives no error position, the message simply has no location suffix.
            String where = res.errorPos() == null ? "" : " @ " + res.errorPos().toShortString();
            src.sendSuccess(() -> Component.literal("NOT FORMED: " + res.error() + where)
                .withStyle(ChatFormatting.RED), false);
            // Light the offending block so you can see what is wrong without counting.
            if (res.errorPos() != null && c.getLevel() instanceof ServerLevel server) {
                BlockPos e = res.errorPos();
                server.sendParticles(ParticleTypes.FLAME, e.getX() + 0.5, e.getY() + 0.5, e.getZ() + 0.5,
                    60, 0.35, 0.35, 0.35, 0.01);
            }
            return 0;
        }
        src.sendSuccess(() -> Component.literal("FORMED, ports: "
            + res.ports().size() + " " + res.ports().values()).withStyle(ChatFormatting.GREEN), false);
        // Only collider and condenser interfaces get a detail line; other controller types stop
        // after the port summary.
        switch (c) {
            case ColliderInterfaceBlockEntity cb -> src.sendSuccess(() -> Component.literal(
                "channel " + res.sizeX() + "x" + res.sizeZ() + " (" + res.channel().size()
                + " cells), ring length " + res.ringLength() + ", coil rings " + res.coilRings()
                + ", upgrades " + cb.speedUpgrades() + ", speed " + cb.speed()
                + "\nmode " + cb.mode() + ", target " + cb.target() + ", status " + cb.status()
                + " (" + cb.statusArg() + "), progress " + cb.progress()
                + ", energy " + cb.energy().getEnergyStored() + " FE, particles "
                + cb.particles()), false);
            // Heat is shown divided by 10 as a percent with integer division, so a heat of 537
            // prints as 53%. The particle rate is formatted to two decimals.
            case CondenserInterfaceBlockEntity ck -> src.sendSuccess(() -> Component.literal(
                "energy " + ck.energy().getEnergyStored() + " FE, water " + ck.water().getFluidAmount()
                + " mB, steam " + ck.steam().amount() + " mB, heat " + (ck.heat() / 10)
                    + "%, status " + ck.status()
                + "\n" + res.sizeX() + "x" + res.sizeZ() + "x" + res.sizeY()
                    + ", coils " + res.coils()
                    + ", " + String.format("%.2f", ck.particleRate()) + " particles/s"
                    + ", " + ck.energyPerTick() + " FE/t, buffered " + ck.buffered()), false);
            default -> {}
        }
        return 1;
    }

    /**
     * Energy and, depending on the type, particles or water are set from Integer.MAX_VALUE or a
     * full fill. setChanged then marks the block entity dirty so the new values are saved.
     * Controllers of any other type still get setChanged and the "Filled" message.
     */
    private static int fill(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ControllerBlockEntity c = lookedAt(ctx.getSource());
        if (c == null) return 0;
        switch (c) {
            case ColliderInterfaceBlockEntity cb -> { cb.energy().set(Integer.MAX_VALUE); cb.setParticles(Integer.MAX_VALUE); }
            case CondenserInterfaceBlockEntity ck -> { ck.energy().set(Integer.MAX_VALUE); ck.fillWater(); }
            default -> {}
        }
        c.setChanged();
        ctx.getSource().sendSuccess(() -> Component.literal("Filled " + c.getDisplayName().getString()), false);
        return 1;
    }

    /**
     * A null controller also fails the instanceof test, so this path covers nothing looked at as
     * well as non-condenser multiblocks.
     */
    private static int drain(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        if (!(lookedAt(ctx.getSource()) instanceof CondenserInterfaceBlockEntity ck)) {
            ctx.getSource().sendFailure(Component.literal("Look at a Mass Energy Condenser"));
            return 0;
        }
        // Only the water tank is emptied; energy, steam and heat are left as they are.
        ck.water().setFluid(FluidStack.EMPTY);
        ck.setChanged();
        ctx.getSource().sendSuccess(() -> Component.literal(
            "Drained the condenser's water. Heat will now rise while it is powered!"), false);
        return 1;
    }

    /** Builds a collider in front of the player; coilRings of -1 means all rings. */
    private static int buildCollider(CommandContext<CommandSourceStack> ctx, int sizeX, int sizeZ,
                                     int coilRings, boolean glass) throws CommandSyntaxException {
        // The origin footprint is two blocks wider and deeper than the requested size.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        BlockPos origin = inFront(player, sizeX + 2, sizeZ + 2);
        ServerLevel level = player.serverLevel();
        // Clamp explicit ring counts to at most sizeX - 6.
        int rings = coilRings == -1 ? coilRings : Math.min(coilRings, Math.max(0, sizeX - 6));
        // Each block goes through level.setBlock with UPDATE_ALL, so neighbours update and clients
        // see the change. The final true on sendSuccess also broadcasts the result to other
        // operators.
        StructureBuilder.Built built = StructureBuilder.collider(
            (p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), origin, sizeX, sizeZ, rings, glass);
        ctx.getSource().sendSuccess(() -> Component.literal("Built collider, interface at "
            + built.controller().toShortString()), true);
        return 1;
    }

    /** Builds a condenser in front of the player with a named coil. */
    private static int buildCondenser(CommandContext<CommandSourceStack> ctx, int sizeX, int sizeZ,
                                      int sizeY, String coilName) throws CommandSyntaxException {
        // An unknown name fails before the player lookup, so nothing is placed. The default
        // "technetium" is always present in COILS.
        Supplier<Block> coil = COILS.get(coilName);
        if (coil == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown coil '" + coilName
                + "', use one of " + COILS.keySet()));
            return 0;
        }
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Unlike the collider, the condenser origin uses the requested size with no extra margin.
        BlockPos origin = inFront(player, sizeX, sizeZ);
        ServerLevel level = player.serverLevel();
        StructureBuilder.Built built = StructureBuilder.condenser(
            (p, s) -> level.setBlock(p, s, Block.UPDATE_ALL), origin, sizeX, sizeZ, sizeY, coil.get());
        ctx.getSource().sendSuccess(() -> Component.literal("Built " + sizeX + "x" + sizeZ + "x"
            + sizeY + " condenser, interface at " + built.controller().toShortString()), true);
        return 1;
    }

    /**
     * Origin for a build two blocks ahead of the player, shifted so the
     * structure lands in front of them, centred across their facing.
     */
    private static BlockPos inFront(ServerPlayer player, int width, int depth) {
        // The player's horizontal facing decides which axis is shifted. The shifts assume a
        // footprint running from the origin toward +X and +Z.
        Direction facing = player.getDirection();
        BlockPos base = player.blockPosition().relative(facing, 2);
        int x = base.getX(), z = base.getZ();
        // When facing a negative direction, the origin moves back by size - 1 so the far edge
        // still starts two blocks ahead. Facing west from (0,64,0) with width 5 gives base x -2,
        // moved to -6, so the span is -6..-2.
        if (facing.getStepX() < 0) x -= width - 1;
        if (facing.getStepZ() < 0) z -= depth - 1;
        // Centres across the facing. Facing east from z 0 with depth 5 gives z -2, so the span is
        // -2..2. With an even size of 4, the span is -2..1, one extra block on the negative side.
        if (facing.getAxis() == Direction.Axis.Z) x -= width / 2;
        else z -= depth / 2;
        return new BlockPos(x, base.getY(), z);
    }
}
