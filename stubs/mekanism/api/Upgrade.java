// Stand-in for Mekanism's Upgrade: the machine upgrade kinds with their install limits.
package mekanism.api;

import net.minecraft.network.chat.Component;

/**
 * Only four kinds exist in this stub, while Mekanism defines more.
 */
public enum Upgrade {
    SPEED("speed", 8),
    ENERGY("energy", 8),
    FILTER("filter", 1),
    MUFFLING("muffling", 4);

    private final String name;
    private final int maxStack;

    Upgrade(String name, int maxStack) {
        this.name = name;
        this.maxStack = maxStack;
    }

    public int getMax() {
        return maxStack;
    }

    public String getSerializedName() {
        return name;
    }

    public Component getTranslatedName() {
        return Component.translatable("upgrade.mekanism." + name);
    }
}
