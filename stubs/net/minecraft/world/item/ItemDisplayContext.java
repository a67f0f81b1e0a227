// Stand-in for Minecraft's ItemDisplayContext: how an item is shown when rendered.
package net.minecraft.world.item;

public enum ItemDisplayContext { GROUND }
