// Stand-in for Mekanism's IConfigurable: what a configurator does on a block when right-clicked.
package mekanism.api;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public interface IConfigurable {
    InteractionResult onSneakRightClick(Player player);

    InteractionResult onRightClick(Player player);
}
