// Stand-in for Mojang's Lighting: GUI light setups (no lights here).
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {}

    public static void setupForEntityInInventory() {
    }

    public static void setupFor3DItems() {
    }
}
