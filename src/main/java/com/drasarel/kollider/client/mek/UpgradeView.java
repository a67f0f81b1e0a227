package com.drasarel.kollider.client.mek;

import com.drasarel.kollider.menu.KVirtualSlot;

import java.util.List;
import java.util.Set;

import mekanism.api.Upgrade;

import net.minecraft.network.chat.Component;

/**
 * What {@link KUpgradeWindow} needs from a machine.
 */
public interface UpgradeView {

    /** Upgrades this machine can take, for the supported-upgrades strip. */
    Set<Upgrade> supported();

    /** How many of {@code type} are installed. */
    int count(Upgrade type);

    /** Install progress, {@code 0..1}. */
    double installProgress();

    /** Lines describing the effect of {@code type} on this machine. */
    List<Component> effects(Upgrade type);

    /** Removes one {@code type}, or all of them when {@code all} is set. */
    void uninstall(Upgrade type, boolean all);

    /** Upgrade input slot. */
    KVirtualSlot inputSlot();

    /** Upgrade output slot. */
    KVirtualSlot outputSlot();
}
