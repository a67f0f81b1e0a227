// Stand-in for Mekanism's MekanismLang: Mekanism's translation keys the mod uses.
package mekanism.common;

import mekanism.api.text.ILangEntry;

public enum MekanismLang implements ILangEntry {
    UPGRADES("gui.mekanism.upgrades"),
    UPGRADE_COUNT("gui.mekanism.upgrade_count"),
    UPGRADE_TYPE("gui.mekanism.upgrade_type"),
    UPGRADE_NO_SELECTION("gui.mekanism.upgrade_no_selection"),
    UPGRADE_UNINSTALL("gui.mekanism.upgrade_uninstall"),
    UPGRADE_UNINSTALL_TOOLTIP("gui.mekanism.upgrade_uninstall.tooltip"),
    UPGRADE_NOT_SUPPORTED("tooltip.mekanism.upgrade_not_supported");

    private final String key;

    MekanismLang(String key) {
        this.key = key;
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
