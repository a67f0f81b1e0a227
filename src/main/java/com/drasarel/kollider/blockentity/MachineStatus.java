/*
 * Maps each machine activity state to translated status text with a progress percentage, and
 * decodes a stored ordinal back to a state.
 */
package com.drasarel.kollider.blockentity;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Machine activity status, shown as translated text. */
public enum MachineStatus {
    IDLE,
    RUNNING,
    TOO_SLOW,
    NO_ENERGY,
    NO_INPUT,
    OUTPUT_FULL,
    NO_WATER,
    STEAM_FULL,
    OVERHEATING,
    LOW_POWER,
    OFF;

    public Component text(int progressPercent) {
        // Locale.ROOT keeps the key independent of the system locale; NO_ENERGY becomes
        // gui.kollider.status.no_energy.
        return Component.translatable("gui.kollider.status." + name().toLowerCase(Locale.ROOT), progressPercent);
    }

    public static MachineStatus byOrdinal(int i) {
        MachineStatus[] v = values();
        // An ordinal outside 0..10, such as -1 or 11, falls back to IDLE instead of throwing.
        return i >= 0 && i < v.length ? v[i] : IDLE;
    }
}
