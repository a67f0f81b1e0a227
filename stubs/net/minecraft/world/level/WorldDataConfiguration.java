// Stand-in for Minecraft's WorldDataConfiguration: the data packs a world uses (the built-in ones).
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    private WorldDataConfiguration() {}
}
