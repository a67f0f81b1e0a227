// Stand-in for the Ponder mod's entry class: its presence makes ModList report "ponder" as loaded.
package net.createmod.ponder;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("ponder")
public final class Ponder {
    public Ponder(IEventBus modBus, ModContainer container) {}
}
