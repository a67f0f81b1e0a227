/*
 * Translation keys for kollider GUI labels, exposed through Mekanism's ILangEntry so they
 * translate like Mekanism's own entries.
 */
package com.drasarel.kollider.client.mek;

import mekanism.api.text.ILangEntry;

public enum KLang implements ILangEntry {

    ACTIVATE("gui.kollider.activate"),
    SCRAM("gui.kollider.scram"),
    DISINTEGRATE("gui.kollider.mode.disintegrate"),
    SYNTHESIZE("gui.kollider.mode.synthesize");

    private final String key;

    KLang(String key) {
        this.key = key;
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
