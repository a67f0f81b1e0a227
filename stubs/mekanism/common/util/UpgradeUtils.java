// Stand-in for Mekanism's UpgradeUtils: upgrade item stacks.
package mekanism.common.util;

import mekanism.api.Upgrade;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class UpgradeUtils {
    private UpgradeUtils() {}

    /** A stack of {@code count} of the upgrade's item (mekanism:upgrade_<name>). */
    public static ItemStack getStack(Upgrade upgrade, int count) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mekanism", "upgrade_" + upgrade.getSerializedName());
        return new ItemStack(BuiltInRegistries.ITEM.get(id), count);
    }
}
