// Stand-in for Minecraft's MinecraftServer: owns the overworld, recipes, registries, players and commands.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(players);
    private final java.util.Queue<Runnable> tasks = new java.util.ArrayDeque<>();

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Runs the task on the server at the start of its next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: the players, in joining order. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Host: a new player in the overworld; permission level 4 makes an operator. */
    public ServerPlayer addPlayer(int permissionLevel) {
        ServerPlayer player = new ServerPlayer(overworld, permissionLevel);
        players.add(player);
        overworld.addFreshEntity(player);
        return player;
    }

    /** Host: the console's command source (permission level 4). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, overworld, 4);
    }

    /** Host: one server tick. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick();
    }
}
