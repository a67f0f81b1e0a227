// Stand-in for Minecraft's MapColor: the colour a block shows on maps (an index here).
package net.minecraft.world.level.material;

/**
 * Holds only an id, with no RGB colour, and only some of Minecraft's map colours.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(1);
    public static final MapColor STONE = new MapColor(11);
    public static final MapColor WOOD = new MapColor(13);
    public static final MapColor COLOR_MAGENTA = new MapColor(16);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(17);
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor(19);
    public static final MapColor COLOR_PINK = new MapColor(20);
    public static final MapColor COLOR_GRAY = new MapColor(21);
    public static final MapColor COLOR_CYAN = new MapColor(23);
    public static final MapColor COLOR_PURPLE = new MapColor(24);
    public static final MapColor COLOR_GREEN = new MapColor(27);
    public static final MapColor COLOR_RED = new MapColor(28);

    public final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
