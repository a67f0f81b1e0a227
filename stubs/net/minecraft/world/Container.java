// Stand-in for Minecraft's Container: a fixed number of item slots that menu slots read and write.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to amount items out of the slot. */
    ItemStack removeItem(int slot, int amount);

    default int getMaxStackSize() {
        return 64;
    }

    default void setChanged() {}
}
