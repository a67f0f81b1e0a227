// Stand-in for Minecraft's WorldOpenFlows: creates a world and joins it.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.jetbrains.annotations.Nullable;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, WorldDimensions> dimensions, @Nullable Screen lastScreen) {
        WorldPresets.FLAT.location(); // the presets' registry exists before the lookup
        // The level name, options and last screen are ignored; Minecraft saves a new world under
        // that name.
        minecraft.startWorld(settings, dimensions.apply(new RegistryAccess()));
    }
}
