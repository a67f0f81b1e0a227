// Stand-in for Minecraft's Options: the client settings the mod changes.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(2);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
