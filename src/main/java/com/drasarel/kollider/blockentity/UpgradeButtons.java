package com.drasarel.kollider.blockentity;

import mekanism.api.Upgrade;

/**
 * Button ids for the shared upgrade slot: removing one upgrade or all of a kind, keyed by
 * the upgrade's ordinal added to one of these bases.
 */
public final class UpgradeButtons {
    public static final int REMOVE = 1000;
    public static final int REMOVE_ALL = 2000;

    private UpgradeButtons() {}

    public static int remove(Upgrade type, boolean all) {
        // Example: ordinal 3 gives 1003 to remove one, or 2003 to remove all of that kind.
        return (all ? REMOVE_ALL : REMOVE) + type.ordinal();
    }

    /** Apply a remove/strip-all id; false when the id isn't one of ours. */
    public static boolean handle(KUpgrades upgrades, int id) {
        // Ids of 2000 and above mean remove-all. This relies on fewer than 1000 upgrade kinds, or
        // single-remove ids would reach into that range.
        boolean all = id >= REMOVE_ALL;
        int ordinal = id - (all ? REMOVE_ALL : REMOVE);
        // Ids below 1000, or ordinals outside the upgrade list, belong to someone else.
        if (id < REMOVE || ordinal < 0 || ordinal >= Upgrade.values().length) return false;
        upgrades.remove(Upgrade.values()[ordinal], all);
        return true;
    }
}
