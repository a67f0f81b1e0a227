// Stand-in for FML's ModConfig: a config spec a mod registered, with its type.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(ModConfig.Type type, ModConfigSpec spec) {
    public enum Type {
        COMMON
    }
}
