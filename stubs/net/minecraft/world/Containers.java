// Stand-in for Minecraft's Containers: dropping item stacks into the world.
package net.minecraft.world;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Drops the stack as an item entity at the centre of the block whose corner is x, y, z. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemEntity entity = EntityType.ITEM.create(level);
        entity.setPos(x + 0.5, y + 0.5, z + 0.5);
        entity.setItem(stack.copy());
        level.addFreshEntity(entity);
    }
}
