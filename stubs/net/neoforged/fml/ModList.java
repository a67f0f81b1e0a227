// Stand-in for FML's ModList: which mods the host has loaded.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host: records a mod as loaded. */
    public void add(String modId) {
        loaded.add(modId);
    }

    /** Host (tests only): forgets a loaded mod, as if it were absent. */
    public void remove(String modId) {
        loaded.remove(modId);
    }
}
