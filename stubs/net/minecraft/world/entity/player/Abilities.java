// Stand-in for Minecraft's Abilities: a player's creative abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean flying;
}
