// Stand-in for Ponder's PonderIndex: the plugins mods add and the scenes they register when Ponder starts.
package net.createmod.ponder.foundation;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.Entry;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final Map<String, PonderPlugin> PLUGINS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<Entry>> SCENES = new HashMap<>();

    private PonderIndex() {}

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.put(plugin.getModId(), plugin);
    }

    /** Host: Ponder starts (the client host calls this once, after client setup): reads every plugin's scenes. */
    public static void start() {
        SCENES.clear();
        for (PonderPlugin plugin : PLUGINS.values())
            plugin.registerScenes(new PonderSceneRegistrationHelper<>(plugin.getModId(), SCENES));
    }

    /** Host: the plugins added so far, one per mod. */
    public static Collection<PonderPlugin> plugins() {
        return PLUGINS.values();
    }

    /** Host: the storyboards registered for a component, in registration order. */
    public static List<Entry> storyboards(ResourceLocation component) {
        return SCENES.getOrDefault(component, List.of());
    }
}
