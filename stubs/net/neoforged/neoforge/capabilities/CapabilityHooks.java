// Stand-in for NeoForge's CapabilityHooks: NeoForge's own capability providers for vanilla blocks.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class CapabilityHooks {
    private CapabilityHooks() {}

    /** Host: the loader calls this with the RegisterCapabilitiesEvent before posting it to the mods. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        // Chests and barrels expose their 27 slots on every side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (chest, side) -> chest.items);
    }
}
