// Stand-in for Minecraft's Commands: the server's command dispatcher, the node builders and vanilla /tp.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Registers vanilla's /tp x y z [yaw pitch] (yaw 0 = south, pitch positive = down). */
    public Commands() {
        // Only this /tp is registered, with plain doubles, so unlike vanilla there are no other
        // commands, no entity targets and no ~ or ^ relative coordinates.
        dispatcher.register(literal("tp").requires(s -> s.hasPermission(2))
            .then(argument("x", DoubleArgumentType.doubleArg())
                .then(argument("y", DoubleArgumentType.doubleArg())
                    .then(argument("z", DoubleArgumentType.doubleArg())
                        .executes(c -> teleport(c, false))
                        .then(argument("yaw", DoubleArgumentType.doubleArg())
                            .then(argument("pitch", DoubleArgumentType.doubleArg())
                                .executes(c -> teleport(c, true))))))));
    }

    private static int teleport(CommandContext<CommandSourceStack> c, boolean aim) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"),
                z = DoubleArgumentType.getDouble(c, "z");
        player.setPos(x, y, z);
        if (aim) player.setRot((float) DoubleArgumentType.getDouble(c, "yaw"), (float) DoubleArgumentType.getDouble(c, "pitch"));
        c.getSource().sendSuccess(() -> Component.literal("Teleported to " + x + ", " + y + ", " + z), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a typed command ("/..." or bare) as vanilla does: a syntax error or a crash inside the
     * command goes to the source as a failure and gives 0.
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
